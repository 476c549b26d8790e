package com.dorrodex;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Gestor de configuración de DorroDex
 */
public class ConfigManager {

    private final DorroDex plugin;

    // Mapa: tipo de bloque (ej: "BEACON") → límite por chunk
    // -1 = sin límite
    private Map<String, Integer> limitesBloque;

    // Mapa: tipo de entidad (ej: "ZOMBIE") → límite por chunk
    // -1 = sin límite
    private Map<String, Integer> limitesEntidad;

    private boolean activado;
    private boolean advertenciaActivada;
    private int porcentajeAdvertencia;

    public ConfigManager(DorroDex plugin) {
        this.plugin = plugin;
        // The maps are created once and only cleared on reload, so callers holding the map
        // returned by a getter keep seeing current data.
        this.limitesBloque = new HashMap<>();
        this.limitesEntidad = new HashMap<>();
        cargar();
    }

    /**
     * Recarga los límites desde la configuración del plugin
     */
    public void recargar() {
        // The maps are cleared before loading, so entries removed from the file do not survive a
        // reload.
        limitesBloque.clear();
        limitesEntidad.clear();
        cargar();
    }

    private void cargar() {
        // Each setting has a default, so a missing key keeps the plugin on, with warnings at 80%.
        activado = plugin.getConfig().getBoolean("activado", true);
        advertenciaActivada = plugin.getConfig().getBoolean("advertencia-activada", true);
        porcentajeAdvertencia = plugin.getConfig().getInt("porcentaje-advertencia", 80);

        // Cargar sección 'limites' (bloques)
        ConfigurationSection seccionBloques = plugin.getConfig().getConfigurationSection("limites");
        if (seccionBloques != null) {
            for (String clave : seccionBloques.getKeys(false)) {
                // A key whose value cannot be read as a number is loaded as -1 (disabled). A value
                // of 0 is skipped entirely, so getLimiteBloque returns -1 for it.
                int valor = seccionBloques.getInt(clave, -1);
                if (valor != 0) {
                    // Keys are stored in upper case, so lookups match config keys regardless of
                    // their case.
                    limitesBloque.put(clave.toUpperCase(), valor);
                }
            }
        }

        // Cargar sección 'entidades.limites' (entidades)
        boolean entidadesActivadas = plugin.getConfig().getBoolean("entidades.activado", true);
        // When entidades.activado is false, no entity limits are loaded at all, so every entity
        // lookup returns -1.
        if (entidadesActivadas) {
            ConfigurationSection seccionEntidades = plugin.getConfig().getConfigurationSection("entidades.limites");
            if (seccionEntidades != null) {
                for (String clave : seccionEntidades.getKeys(false)) {
                    int valor = seccionEntidades.getInt(clave, -1);
                    if (valor != 0) {
                        limitesEntidad.put(clave.toUpperCase(), valor);
                    }
                }
            }
        }

        plugin.debug("Cargados " + limitesBloque.size() + " limites de bloques y " + limitesEntidad.size()
                + " limites de entidades.");
    }

    /**
     * Obtiene el límite configurado para un bloque.
     *
     * @return límite configurado, o -1 si no está en la lista
     */
    public int getLimiteBloque(String tipoBloque) {
        // The lookup is upper-cased to match how keys are stored. A type that is not listed
        // returns -1, the same as an explicit disabled value.
        return limitesBloque.getOrDefault(tipoBloque.toUpperCase(), -1);
    }

    /**
     * Obtiene el límite configurado para una entidad.
     *
     * @return límite configurado, o -1 si no está en la lista
     */
    public int getLimiteEntidad(String tipoEntidad) {
        return limitesEntidad.getOrDefault(tipoEntidad.toUpperCase(), -1);
    }

    /**
     * Establece el límite para un bloque en memoria y guarda en config.yml
     */
    public void setLimiteBloque(String tipoBloque, int cantidad) {
        // The type is upper-cased first, so the in-memory key and the config path always agree.
        tipoBloque = tipoBloque.toUpperCase();
        limitesBloque.put(tipoBloque, cantidad);
        // The change is written to the config and saved to disk right away, so it survives a
        // reload. A value of 0 saved here is skipped on the next load.
        plugin.getConfig().set("limites." + tipoBloque, cantidad);
        plugin.saveConfig();
    }

    /**
     * Establece el límite para una entidad en memoria y guarda en config.yml
     */
    public void setLimiteEntidad(String tipoEntidad, int cantidad) {
        tipoEntidad = tipoEntidad.toUpperCase();
        limitesEntidad.put(tipoEntidad, cantidad);
        plugin.getConfig().set("entidades.limites." + tipoEntidad, cantidad);
        plugin.saveConfig();
    }

    /**
     * @return Mapa completo de límites de bloques
     */
    public Map<String, Integer> getLimitesBloque() {
        // This returns the internal map itself, so any change made by a caller alters the live
        // limits.
        return limitesBloque;
    }

    /**
     * @return Mapa completo de límites de entidades
     */
    public Map<String, Integer> getLimitesEntidad() {
        return limitesEntidad;
    }

    public boolean isActivado() {
        return activado;
    }

    public boolean isAdvertenciaActivada() {
        return advertenciaActivada;
    }

    public int getPorcentajeAdvertencia() {
        return porcentajeAdvertencia;
    }

    /**
     * Obtiene un mensaje del config con prefijo aplicado y colores traducidos.
     */
    public String getMensaje(String clave) {
        // Both the prefix and the message have fallbacks. A missing key yields a visible "not
        // found" text that names the key, instead of null.
        String prefijo = plugin.getConfig().getString("mensajes.prefijo", "&8[&cDorroDex&8]&r ");
        String msg = plugin.getConfig().getString("mensajes." + clave, "&cMensaje no encontrado: " + clave);
        return DorroDex.colorear(prefijo + msg);
    }

    /**
     * Obtiene un mensaje SIN el prefijo aplicado.
     */
    public String getMensajeSinPrefijo(String clave) {
        String msg = plugin.getConfig().getString("mensajes." + clave, "&cMensaje no encontrado: " + clave);
        return DorroDex.colorear(msg);
    }
}
