// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event;

/** Something that happens on the server and that the server hands to the listeners' handlers. */
public abstract class Event {
}
