/*
 * Keeps per-chunk placement limits for configured block types and spawn limits for creatures and
 * dropped items. Block counts live in the shared ChunkMonitor cache. The place handler reads a
 * count, decides, and adds one on success. The break, explosion and burn handlers take one off per
 * destroyed block. The piston handlers drop whole chunks from the cache so that the next query
 * rescans them. Entity limits use no cache: each creature or item spawn counts the chunk's
 * entities live.
 */
package com.dorrodex;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;

/**
 * Enforces per-chunk limits on placed blocks, spawned creatures and dropped items; the block
 * counts it checks come from the ChunkMonitor cache and are kept in step with it by the place,
 * break, explosion, fire and piston handlers.
 */
public class ChunkListener implements Listener {

    /**
     * Gives access to the config manager, the shared ChunkMonitor cache and the debug logger used
     * by every handler.
     */
    private final DorroDex plugin;

    public ChunkListener(DorroDex plugin) {
        this.plugin = plugin;
    }

    // -----------------------------------------------------------------------
    // BLOCK PLACE — cancelar si el chunk ya alcanzo el limite
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void alColocarBloque(BlockPlaceEvent evento) {
        // When disabled, the handler returns before any cancel or cache update.
        if (!plugin.getConfigManager().isActivado()) return;

        Player  jugador = evento.getPlayer();
        // Bypass players return before the increment at the end, so their placements are not added
        // to a cached count.
        if (jugador.hasPermission("dorrodex.bypass")) {
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.debug(jugador.getName() + " tiene bypass, sin restriccion.");
            }
            return;
        }

        Block   bloque    = evento.getBlockPlaced();
        // Maps a variant onto the configured type that counts it. For example, PURPLE_SHULKER_BOX
        // becomes SHULKER_BOX when only SHULKER_BOX has a limit. This keeps lookups and cache keys
        // consistent with the break and explosion handlers.
        String  tipo      = plugin.getChunkMonitor().tipoConfigurado(bloque.getType().name().toUpperCase());
        Chunk   chunk     = bloque.getChunk();
        int     limite    = plugin.getConfigManager().getLimiteBloque(tipo);

        // A limit of zero or less means the type is unrestricted, so nothing is counted or cached
        // for it.
        if (limite <= 0) return; // sin limite configurado

        // The first query for a chunk and type scans the whole chunk; later ones read the cached
        // count. The server has already put the placed block in the world, so a fresh scan counts
        // it: it is taken off again, and the count and the cache hold the blocks there before.
        int entradas = plugin.getChunkMonitor().getTamanoCache();
        int actual = plugin.getChunkMonitor().contarBloques(chunk, tipo);
        // The map grows only when contarBloques missed and inserted a new key. On a hit the size
        // is unchanged and the cached count already excludes the new block.
        if (plugin.getChunkMonitor().getTamanoCache() > entradas) {
            plugin.getChunkMonitor().decrementar(chunk, tipo);
            actual--;
        }

        // With limit 10, a count of 10 cancels the placement; a count of 9 allows it, bringing the
        // chunk to 10.
        if (actual >= limite) {
            // Cancelar el evento — el bloque no se coloca
            evento.setCancelled(true);

            // The message shows the count before this block, which equals or exceeds the limit.
            String msg = plugin.getConfigManager().getMensaje("limite-alcanzado")
                    .replace("{bloque}", nombreAmigable(tipo))
                    .replace("{limite}", String.valueOf(limite))
                    .replace("{actual}", String.valueOf(actual));
            jugador.sendMessage(msg);

            plugin.debug("Bloque cancelado: " + tipo + " en chunk " +
                    chunk.getX() + "," + chunk.getZ() +
                    " (" + actual + "/" + limite + ")");
            return;
        }

        // Advertencia cuando queda poco
        if (plugin.getConfigManager().isAdvertenciaActivada()) {
            int porcentaje = plugin.getConfigManager().getPorcentajeAdvertencia();
            // With limit 10 and 80 percent, umbral is 8, so placing the 9th block warns "9/10".
            // With limit 7, 5.6 floors to 5.
            int umbral     = (int) Math.floor(limite * (porcentaje / 100.0));
            if (actual >= umbral) {
                String msg = plugin.getConfigManager().getMensaje("advertencia")
                        .replace("{bloque}", nombreAmigable(tipo))
                        .replace("{limite}", String.valueOf(limite))
                        .replace("{actual}", String.valueOf(actual + 1));
                jugador.sendMessage(msg);
            }
        }

        // Incrementar cache
        plugin.getChunkMonitor().incrementar(chunk, tipo);
    }

    // -----------------------------------------------------------------------
    // BLOCK BREAK — decrementar cache
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alRomperBloque(BlockBreakEvent evento) {
        // MONITOR priority with ignoreCancelled means this runs only for breaks no other listener
        // cancelled, so the cache changes only when the block really goes.
        if (!plugin.getConfigManager().isActivado()) return;

        Block  bloque = evento.getBlock();
        String tipo   = plugin.getChunkMonitor().tipoConfigurado(bloque.getType().name().toUpperCase());
        Chunk  chunk  = bloque.getChunk();

        // Only limited types have cache entries worth adjusting. decrementar leaves uncached keys
        // and zero counts untouched.
        if (plugin.getConfigManager().getLimiteBloque(tipo) > 0) {
            plugin.getChunkMonitor().decrementar(chunk, tipo);
            plugin.debug("Cache decrementada: " + tipo + " en chunk " +
                    chunk.getX() + "," + chunk.getZ());
        }
    }

    // -----------------------------------------------------------------------
    // EXPLOSIONES Y FUEGO — descontar como al romper
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alExplotarEntidad(EntityExplodeEvent evento) {
        // At MONITOR the block list reflects removals made by earlier listeners, so only blocks
        // actually destroyed are subtracted.
        descontar(evento.blockList());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alExplotarBloque(BlockExplodeEvent evento) {
        descontar(evento.blockList());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alQuemarBloque(BlockBurnEvent evento) {
        // Wraps the single burning block so fire shares the explosion path.
        descontar(List.of(evento.getBlock()));
    }

    // -----------------------------------------------------------------------
    // PISTONES — los bloques movidos (o rotos) se vuelven a escanear
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alExtenderPiston(BlockPistonExtendEvent evento) {
        // Each moved block and the block one step along the direction may lie in different chunks;
        // both chunks get cleared.
        olvidarChunks(evento.getBlocks(), evento.getDirection());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void alRetraerPiston(BlockPistonRetractEvent evento) {
        olvidarChunks(evento.getBlocks(), evento.getDirection());
    }

    // -----------------------------------------------------------------------
    // ENTITY SPAWN — bloquear spawns que excedan limite de entidades
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void alSpawnearEntidad(CreatureSpawnEvent evento) {
        // Entity counts are not cached; each spawn triggers a fresh scan of the chunk's entities.
        if (!plugin.getConfigManager().isActivado()) return;

        Entity entidad = evento.getEntity();
        // The raw entity type name is used without tipoConfigurado, so entity limits must be keyed
        // by the exact name.
        String tipo    = entidad.getType().name().toUpperCase();
        Chunk  chunk   = entidad.getLocation().getChunk();
        int    limite  = plugin.getConfigManager().getLimiteEntidad(tipo);

        if (limite <= 0) return;

        int actual = plugin.getChunkMonitor().contarEntidades(chunk, tipo);

        // With limit 5 and 5 matching entities already in the chunk, the spawn is cancelled.
        if (actual >= limite) {
            evento.setCancelled(true);
            plugin.debug("Entidad cancelada: " + tipo + " en chunk " +
                    chunk.getX() + "," + chunk.getZ() +
                    " (" + actual + "/" + limite + ")");

            // Avisar a jugadores del mismo chunk con permiso info y sin bypass
            for (Player jugador : chunk.getWorld().getPlayers()) {
                // Bypass players are skipped even if they hold the info permission.
                if (jugador.hasPermission("dorrodex.info") && !jugador.hasPermission("dorrodex.bypass")) {
                    Chunk chunkJugador = jugador.getLocation().getChunk();
                    if (chunkJugador.getX() == chunk.getX() && chunkJugador.getZ() == chunk.getZ()) {
                        String msg = plugin.getConfigManager().getMensaje("entidad-bloqueada")
                                .replace("{entidad}", nombreAmigable(tipo))
                                .replace("{limite}", String.valueOf(limite));
                        jugador.sendMessage(msg);
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // ITEM SPAWN — bloquear drops si el chunk tiene demasiados item entities
    // -----------------------------------------------------------------------
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void alSpawnearItem(ItemSpawnEvent evento) {
        if (!plugin.getConfigManager().isActivado()) return;

        Chunk chunk  = evento.getEntity().getLocation().getChunk();
        // Dropped items use the entity limit table under the key ITEM, shared with
        // nombreAmigable's "Items en el suelo" label.
        int   limite = plugin.getConfigManager().getLimiteEntidad("ITEM");

        if (limite <= 0) return;

        int actual = plugin.getChunkMonitor().contarEntidades(chunk, "ITEM");
        // Item drops are cancelled without notifying anyone.
        if (actual >= limite) {
            evento.setCancelled(true);
            plugin.debug("Item spawn cancelado en chunk " +
                    chunk.getX() + "," + chunk.getZ() +
                    " (" + actual + "/" + limite + ")");
        }
    }

    // -----------------------------------------------------------------------
    // HELPERS — bloques que se van sin BlockBreakEvent
    // -----------------------------------------------------------------------
    private void descontar(List<Block> bloques) {
        // Applies the same limited-type filter as the break handler to each destroyed block, so
        // the place and removal paths adjust the same cache keys.
        if (!plugin.getConfigManager().isActivado()) return;
        for (Block bloque : bloques) {
            String tipo = plugin.getChunkMonitor().tipoConfigurado(bloque.getType().name().toUpperCase());
            if (plugin.getConfigManager().getLimiteBloque(tipo) > 0) {
                plugin.getChunkMonitor().decrementar(bloque.getChunk(), tipo);
            }
        }
    }

    // Un piston puede empujar un bloque al chunk vecino o romperlo: se limpia la cache del chunk de
    // origen y del de destino de cada bloque, y la proxima consulta los re-escanea
    private void olvidarChunks(List<Block> bloques, BlockFace direccion) {
        if (!plugin.getConfigManager().isActivado()) return;
        for (Block bloque : bloques) {
            // limpiarCacheChunk removes every type's entry for the chunk, not just the moved
            // block's type, so all of them are rescanned on next query.
            plugin.getChunkMonitor().limpiarCacheChunk(bloque.getChunk());
            plugin.getChunkMonitor().limpiarCacheChunk(bloque.getRelative(direccion).getChunk());
        }
    }

    // -----------------------------------------------------------------------
    // HELPER — nombre amigable del tipo de bloque/entidad
    // -----------------------------------------------------------------------
    private String nombreAmigable(String tipo) {
        // Used for both block and entity type names. Unlisted names fall back to lowercase with
        // spaces, such as IRON_BLOCK giving "iron block".
        return switch (tipo) {
            case "HOPPER"              -> "Tolvas";
            case "CHEST"               -> "Cofres";
            case "TRAPPED_CHEST"       -> "Cofres trampa";
            case "BARREL"              -> "Barriles";
            // Both spawner spellings that esMismoTipo treats as equal get the same label.
            case "SPAWNER", "MOB_SPAWNER" -> "Spawner";
            case "PISTON"              -> "Pistones";
            case "STICKY_PISTON"       -> "Pistones pegajosos";
            case "REDSTONE_COMPARATOR" -> "Comparadores";
            case "REDSTONE_REPEATER"   -> "Repetidores";
            case "REDSTONE_WIRE"       -> "Polvo de redstone";
            case "OBSERVER"            -> "Observadores";
            case "DISPENSER"           -> "Dispensadores";
            case "DROPPER"             -> "Lanzadores";
            case "FURNACE"             -> "Hornos";
            case "BLAST_FURNACE"       -> "Altos hornos";
            case "SMOKER"              -> "Ahumadores";
            case "BREWING_STAND"       -> "Soportes de pociones";
            case "SHULKER_BOX"         -> "Cajas shulker";
            case "ITEM_FRAME"          -> "Marcos de objetos";
            case "GLOW_ITEM_FRAME"     -> "Marcos brillantes";
            case "ARMOR_STAND"         -> "Soportes de armadura";
            case "BEACON"              -> "Faros";
            case "NOTE_BLOCK"          -> "Bloques de nota";
            case "DAYLIGHT_DETECTOR"   -> "Detectores de luz";
            case "ITEM"                -> "Items en el suelo";
            case "EXPERIENCE_ORB"      -> "Orbes de experiencia";
            case "TNT"                 -> "TNT activado";
            case "FALLING_BLOCK"       -> "Bloques cayendo";
            default                    -> tipo.replace("_", " ").toLowerCase();
        };
    }
}
