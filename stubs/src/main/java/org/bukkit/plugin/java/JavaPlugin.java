// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.error.YAMLException;

/** The base of a plugin's main class; the server creates it from plugin.yml and calls init, then onEnable. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    @Override
    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    /** A command of plugin.yml, or null where plugin.yml declares none by that name. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    /** Copies config.yml from the plugin's resources into its data folder, unless it is there already. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        // A missing config.yml resource gives NullPointerException here; Bukkit throws
        // IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again; without the file, the configuration is empty. */
    public void reloadConfig() {
        // Unlike Bukkit, the resource config.yml is not set as defaults.
        config = new FileConfiguration();
        if (configFile().exists()) {
            try (InputStream in = new FileInputStream(configFile())) {
                config.load(in);
            } catch (IOException | YAMLException e) {
                getLogger().severe("Cannot load " + configFile() + ": " + e.getMessage());
            }
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            getLogger().severe("Could not save config to " + configFile() + ": " + e.getMessage());
        }
    }
}
