// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface Chunk {
    World getWorld();

    int getX();

    int getZ();

    /** x and z from 0 to 15 within the chunk, y in world height. */
    Block getBlock(int x, int y, int z);

    /** The entities in this chunk, players left out. */
    Entity[] getEntities();
}
