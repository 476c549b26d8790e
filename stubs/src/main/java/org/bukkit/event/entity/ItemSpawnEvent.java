// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** A dropped item is about to join the world. */
public class ItemSpawnEvent extends EntitySpawnEvent {
    public ItemSpawnEvent(Entity item) {
        super(item);
    }
}
