// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    World getWorld(String name);

    List<World> getWorlds();
}
