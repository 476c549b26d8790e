// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Material;

public interface Block {
    Material getType();

    Chunk getChunk();

    Block getRelative(BlockFace face);
}
