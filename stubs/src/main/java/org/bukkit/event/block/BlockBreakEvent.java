// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** A player breaks a block, which is still there. */
public class BlockBreakEvent extends BlockEvent implements Cancellable {
    /**
     * Unlike Bukkit's, no breaking player is taken.
     */
    public BlockBreakEvent(Block block) {
        super(block);
    }
}
