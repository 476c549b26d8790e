// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** A creature, a mob or an animal, is about to join the world. */
public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * No spawn reason here, unlike Bukkit.
     */
    public CreatureSpawnEvent(Entity entity) {
        super(entity);
    }
}
