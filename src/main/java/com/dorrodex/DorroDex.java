package com.dorrodex;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clase principal de DorroDex: limita por chunk los bloques y las entidades de cada tipo
 */
public class DorroDex extends JavaPlugin {

    private ConfigManager configManager;
    private ChunkMonitor chunkMonitor;

    @Override
    public void onEnable() {
        // Crea plugins/DorroDex/config.yml la primera vez
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        chunkMonitor = new ChunkMonitor(this);

        // The managers are built before the listener and the command handler are registered, so no
        // event or command reaches the getters while they are still null.
        getServer().getPluginManager().registerEvents(new ChunkListener(this), this);

        ComandoHandler comandoHandler = new ComandoHandler(this);
        // getCommand gives null when plugin.yml declares no "cg", and this line then throws.
        getCommand("cg").setExecutor(comandoHandler);
        getCommand("cg").setTabCompleter(comandoHandler);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ChunkMonitor getChunkMonitor() {
        return chunkMonitor;
    }

    /**
     * Escribe en consola solo si 'debug' es true en config.yml
     */
    public void debug(String mensaje) {
        // A missing key counts as false.
        if (getConfig().getBoolean("debug", false)) {
            getLogger().info("[Debug] " + mensaje);
        }
    }

    /**
     * Vuelve a leer config.yml y limpia la cache, como hace setlimite
     */
    public void recargarPlugin() {
        // The file is re-read before recargar runs, and the cached counts are cleared last.
        reloadConfig();
        configManager.recargar();
        chunkMonitor.limpiarCache();
    }

    /**
     * Traduce los códigos de color con '&' (ej: "&c") a los del juego
     */
    public static String colorear(String texto) {
        return ChatColor.translateAlternateColorCodes('&', texto);
    }
}
