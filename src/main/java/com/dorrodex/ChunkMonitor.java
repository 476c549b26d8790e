package com.dorrodex;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Keeps block counts per chunk and type in memory so a chunk is scanned once per type rather than
 * on every placement.
 */
public class ChunkMonitor {

    private final DorroDex plugin;

    // Cache de conteos por chunk: "mundo:x:z:TIPO" -> cantidad
    private final Map<String, Integer> cacheConteo;

    public ChunkMonitor(DorroDex plugin) {
        this.plugin     = plugin;
        this.cacheConteo = new HashMap<>();
    }

    // -----------------------------------------------------------------------
    // CLAVE DE CACHÉ
    // -----------------------------------------------------------------------
    private String clave(Chunk chunk, String tipo) {
        // Key format is "world:x:z:TYPE", for example "world:3:-2:HOPPER"; the type is uppercased
        // so that lookups ignore case.
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" +
               chunk.getZ() + ":" + tipo.toUpperCase();
    }

    // -----------------------------------------------------------------------
    // CONTAR BLOQUES DE UN TIPO EN UN CHUNK
    // Escanea el chunk real. Usa cache si ya fue escaneado.
    // -----------------------------------------------------------------------
    public int contarBloques(Chunk chunk, String tipo) {
        String key = clave(chunk, tipo);
        // A cached zero counts as scanned too, so an empty chunk is not scanned again.
        if (cacheConteo.containsKey(key)) {
            return cacheConteo.get(key);
        }
        int conteo = contarBloquesReal(chunk, tipo);
        cacheConteo.put(key, conteo);
        return conteo;
    }

    // Obtiene la Y mínima del mundo; 0 si la API no ofrece getMinHeight
    private int getMinY(World world) {
        // Servers whose API lacks getMinHeight throw NoSuchMethodError at call time; they are
        // treated as starting at Y 0.
        try {
            return world.getMinHeight();
        } catch (NoSuchMethodError e) {
            return 0;
        }
    }

    // Escanea bloque por bloque vertical del chunk
    private int contarBloquesReal(Chunk chunk, String tipo) {
        int conteo = 0;
        int minY = getMinY(chunk.getWorld());
        int maxY = chunk.getWorld().getMaxHeight();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Every column is scanned from the minimum height up to the maximum height,
                // exclusive. For example, minY -64 and maxY 320 give 16*16*384 = 98,304 block
                // reads for each type scanned.
                for (int y = minY; y < maxY; y++) {
                    Block bloque = chunk.getBlock(x, y, z);
                    String nombreBloque = bloque.getType().name().toUpperCase();
                    // An exact name match always counts; esMismoTipo adds the other names that
                    // count as the same configured type.
                    if (nombreBloque.equals(tipo.toUpperCase()) ||
                            esMismoTipo(nombreBloque, tipo.toUpperCase())) {
                        conteo++;
                    }
                }
            }
        }

        plugin.debug("Conteo real de " + tipo + " en chunk " +
                chunk.getX() + "," + chunk.getZ() + ": " + conteo);
        return conteo;
    }

    // Equivalencias de nombres para casos especiales (ej: REDSTONE_COMPARATOR_OFF/ON)
    private boolean esMismoTipo(String bloqueActual, String tipoConfigurado) {
        // Comparadores — REDSTONE_COMPARATOR o REDSTONE_COMPARATOR_OFF / REDSTONE_COMPARATOR_ON
        if (tipoConfigurado.equals("REDSTONE_COMPARATOR")) {
            return bloqueActual.equals("REDSTONE_COMPARATOR") ||
                   bloqueActual.equals("REDSTONE_COMPARATOR_OFF") ||
                   bloqueActual.equals("REDSTONE_COMPARATOR_ON");
        }
        // Repetidores — REDSTONE_REPEATER o DIODE_BLOCK_OFF / DIODE_BLOCK_ON
        if (tipoConfigurado.equals("REDSTONE_REPEATER")) {
            return bloqueActual.equals("DIODE_BLOCK_OFF") ||
                   bloqueActual.equals("DIODE_BLOCK_ON")  ||
                   bloqueActual.equals("REDSTONE_REPEATER");
        }
        if (tipoConfigurado.equals("TRAPPED_CHEST")) {
            return bloqueActual.equals("TRAPPED_CHEST");
        }
        if (tipoConfigurado.equals("DAYLIGHT_DETECTOR")) {
            return bloqueActual.equals("DAYLIGHT_DETECTOR") ||
                   bloqueActual.equals("DAYLIGHT_DETECTOR_INVERTED");
        }
        // Spawners — SPAWNER o MOB_SPAWNER son equivalentes
        if (tipoConfigurado.equals("SPAWNER") || tipoConfigurado.equals("MOB_SPAWNER")) {
            return bloqueActual.equals("SPAWNER") || bloqueActual.equals("MOB_SPAWNER");
        }
        // Shulker boxes — cada color tiene nombre diferente (ej: "PURPLE_SHULKER_BOX"),
        // así que comparamos por contiene
        if (tipoConfigurado.equals("SHULKER_BOX")) {
            // Matches any name containing "SHULKER_BOX", so every colour counts towards a single
            // "SHULKER_BOX" limit.
            return bloqueActual.contains("SHULKER_BOX");
        }
        if (tipoConfigurado.equals("GLOW_ITEM_FRAME")) {
            return bloqueActual.equals("GLOW_ITEM_FRAME");
        }
        if (tipoConfigurado.equals("CHEST")) {
            return bloqueActual.equals("CHEST");
        }
        // Types not listed here match only by exact name, which the caller has already checked.
        return false;
    }

    // El tipo configurado bajo el que se cuenta un bloque: el suyo si tiene limite propio, si no el
    // que lo cuenta como equivalente (ej: PURPLE_SHULKER_BOX -> SHULKER_BOX)
    public String tipoConfigurado(String nombreBloque) {
        Map<String, Integer> limites = plugin.getConfigManager().getLimitesBloque();
        if (!limites.containsKey(nombreBloque)) {
            for (String tipo : limites.keySet()) {
                if (esMismoTipo(nombreBloque, tipo)) return tipo;
            }
        }
        return nombreBloque;
    }

    // -----------------------------------------------------------------------
    // INCREMENTAR/DECREMENTAR — actualizar cache al colocar/romper
    // -----------------------------------------------------------------------
    public void incrementar(Chunk chunk, String tipo) {
        String key = clave(chunk, tipo);
        // -1 marks a key that has never been scanned; real counts are never negative.
        int actual = cacheConteo.getOrDefault(key, -1);
        // An unscanned chunk is left unset so that the next query does a full scan, which already
        // includes this block.
        if (actual >= 0) { // solo actualizar si ya fue escaneado antes
            cacheConteo.put(key, actual + 1);
        }
        // Si no fue escaneado, no hacer nada — se escaneará la próxima vez que se consulte
    }

    public void decrementar(Chunk chunk, String tipo) {
        String key = clave(chunk, tipo);
        int actual = cacheConteo.getOrDefault(key, -1);
        // The count never goes below zero, and keys that were never scanned stay absent.
        if (actual > 0) {
            cacheConteo.put(key, actual - 1);
        }
    }

    // -----------------------------------------------------------------------
    // CONTAR ENTIDADES
    // -----------------------------------------------------------------------
    public int contarEntidades(Chunk chunk, String tipo) {
        int conteo = 0;
        // Only the entities reported for this chunk are counted; type names are compared without
        // regard to case.
        for (Entity entidad : chunk.getEntities()) {
            if (entidad.getType().name().toUpperCase().equals(tipo.toUpperCase())) {
                conteo++;
            }
        }
        return conteo;
    }

    // -----------------------------------------------------------------------
    // CONSULTAR TODOS LOS CONTEOS DE UN CHUNK
    // Devuelve un mapa con los tipos configurados que tienen cantidad > 0
    // -----------------------------------------------------------------------
    public Map<String, Integer> obtenerConteoChunk(Chunk chunk) {
        Map<String, Integer> resultado = new HashMap<>();
        // Queries every configured block type through the cache, so the first call on a chunk can
        // scan it once per type. Types with zero are left out of the result.
        for (String tipo : plugin.getConfigManager().getLimitesBloque().keySet()) {
            int conteo = contarBloques(chunk, tipo);
            if (conteo > 0) {
                resultado.put(tipo, conteo);
            }
        }
        return resultado;
    }

    public Map<String, Integer> obtenerConteoEntidadesChunk(Chunk chunk) {
        Map<String, Integer> resultado = new HashMap<>();
        for (Entity entidad : chunk.getEntities()) {
            String tipo = entidad.getType().name().toUpperCase();
            // Only entity types that have a configured limit are included, and each entity adds
            // one to its type's total.
            if (plugin.getConfigManager().getLimitesEntidad().containsKey(tipo)) {
                resultado.merge(tipo, 1, Integer::sum);
            }
        }
        return resultado;
    }

    // -----------------------------------------------------------------------
    // LIMPIAR CACHE — completa o de un chunk específico
    // -----------------------------------------------------------------------
    public void limpiarCache() {
        cacheConteo.clear();
        plugin.debug("Cache del ChunkMonitor limpiada.");
    }

    // Fuerza un re-escaneo de un chunk sin resetear todo
    public void limpiarCacheChunk(Chunk chunk) {
        String prefijo = chunk.getWorld().getName() + ":" +
                         chunk.getX() + ":" + chunk.getZ() + ":";
        // Drops every cached type for this chunk, so the next query rescans it and corrects any
        // drift from changes the listeners did not see.
        cacheConteo.entrySet().removeIf(e -> e.getKey().startsWith(prefijo));
    }

    // Tamaño actual del cache (para diagnóstico)
    public int getTamanoCache() {
        return cacheConteo.size();
    }
}
