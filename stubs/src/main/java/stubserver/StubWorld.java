// Stand-in for a Minecraft server's world, which can't be had here: the blocks and entities that
// the stand-in server's console lines put in it, with chunks of 16 x 16 blocks.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class StubWorld implements World {
    private record Pos(int x, int y, int z) {
    }

    private final String name;
    private final Map<Pos, Material> blocks = new HashMap<>(); // AIR where there is none
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();

    public StubWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return new StubChunk(x, z);
    }

    @Override
    public List<Player> getPlayers() {
        return players;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new StubBlock(x, y, z);
    }

    public void setType(Block block, Material type) {
        Pos pos = ((StubBlock) block).pos;
        setType(pos.x(), pos.y(), pos.z(), type);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(new Pos(x, y, z));
        } else {
            blocks.put(new Pos(x, y, z), type);
        }
    }

    private class StubChunk implements Chunk {
        private final int x;
        private final int z;

        StubChunk(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override
        public World getWorld() {
            return StubWorld.this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Block getBlock(int bx, int y, int bz) {
            return getBlockAt((x << 4) + bx, y, (z << 4) + bz);
        }

        @Override
        public Entity[] getEntities() {
            // Only entities added through addEntity are searched, so players never show up among a
            // chunk's entities, unlike Bukkit, where a player is an entity of its chunk.
            return entities.stream().filter(e -> {
                Chunk chunk = e.getLocation().getChunk();
                return chunk.getX() == x && chunk.getZ() == z;
            }).toArray(Entity[]::new);
        }
    }

    private class StubBlock implements Block {
        private final Pos pos;

        StubBlock(int x, int y, int z) {
            this.pos = new Pos(x, y, z);
        }

        @Override
        public Material getType() {
            return blocks.getOrDefault(pos, Material.AIR);
        }

        @Override
        public Chunk getChunk() {
            return getChunkAt(pos.x() >> 4, pos.z() >> 4);
        }

        @Override
        public Block getRelative(BlockFace face) {
            return getBlockAt(pos.x() + face.getModX(), pos.y() + face.getModY(), pos.z() + face.getModZ());
        }
    }

    /** A creature or a dropped item. */
    public record StubEntity(EntityType getType, Location getLocation) implements Entity {
    }
}
