// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** From now on, the listener's @EventHandler methods get the events they take. */
    void registerEvents(Listener listener, Plugin plugin);
}
