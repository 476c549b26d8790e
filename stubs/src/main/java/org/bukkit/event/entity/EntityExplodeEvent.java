// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** An entity (TNT, a creeper) explodes; the blocks of the list are about to be destroyed. */
public class EntityExplodeEvent extends Event implements Cancellable {
    private final List<Block> blocks;

    /**
     * No exploding entity or yield, unlike Bukkit's.
     */
    public EntityExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
