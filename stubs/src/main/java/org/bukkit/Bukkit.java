// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit;

import java.util.List;

/** Static access to the running server, which the server sets at its start. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Replaces any earlier server, where Bukkit throws once one is set.
     */
    public static void setServer(Server running) {
        server = running;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }
}
