// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.entity;

/** Entity types: those that config.yml and the tests use, and the player. */
public enum EntityType {
    /**
     * Bukkit lists far more types.
     */
    PLAYER, ITEM, EXPERIENCE_ORB, ARMOR_STAND, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, CHICKEN, VILLAGER
}
