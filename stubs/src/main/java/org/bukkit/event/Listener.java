// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event;

/** A class whose @EventHandler methods the server calls with the events they take. */
public interface Listener {
}
