// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event;

/** Something that happens on the server and that the server hands to the listeners' handlers. */
public abstract class Event {
    // In Bukkit only the events that implement Cancellable have these two; the stand-in keeps the one
    // flag here for all of them, and the server reads it only through Cancellable.
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
