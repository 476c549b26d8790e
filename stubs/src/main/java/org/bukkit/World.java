// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface World {
    String getName();

    int getMinHeight();

    int getMaxHeight();

    Chunk getChunkAt(int x, int z);

    List<Player> getPlayers();
}
