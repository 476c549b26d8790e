/*
 * Runs the plugin's admin command. The first argument picks a subcommand handler, and a sender
 * without "dorrodex.admin" gets only the "sin-permiso" message. Handlers read the configured
 * per-chunk block and entity limits through the config manager and read current counts and cache
 * entries through the chunk monitor. Changing a limit goes through the config manager, which
 * stores it in its map and saves config.yml; the handler then clears the monitor's whole cache.
 * Tab completion follows the same argument grammar, including both forms of setlimite.
 */
package com.dorrodex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Manejador de los comandos de DorroDex
 */
public class ComandoHandler implements CommandExecutor, TabCompleter {

    /**
     * Gives access to the config manager, the chunk monitor and the raw configuration, which every
     * handler here reads.
     */
    private final DorroDex plugin;

    public ComandoHandler(DorroDex plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text. No arguments or an
     * unknown subcommand both show the help. The permission check comes before everything, help
     * included.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("dorrodex.admin")) {
            sender.sendMessage(plugin.getConfigManager().getMensaje("sin-permiso"));
            return true;
        }

        if (args.length == 0) {
            mostrarAyuda(sender);
            return true;
        }

        // Lowercasing lets "INFO" or "Reload" match. The handlers still receive the original,
        // unchanged args array.
        String subcomando = args[0].toLowerCase();

        switch (subcomando) {
            case "ayuda":
            case "help":
                mostrarAyuda(sender);
                break;

            case "info":
                comandoInfo(sender, args);
                break;

            case "check":
                comandoCheck(sender, args);
                break;

            case "setlimite":
            case "setlimit":
                comandoSetLimite(sender, args);
                break;

            case "listar":
            case "list":
                comandoListar(sender);
                break;

            case "mensajes":
            case "messages":
                comandoMensajes(sender);
                break;

            case "recargar":
            case "reload":
                // The confirmation is read after the reload call, so it uses whatever
                // configuration that call leaves in place.
                plugin.recargarPlugin();
                sender.sendMessage(plugin.getConfigManager().getMensaje("recargar-ok"));
                break;

            case "resetear":
            case "reset":
                comandoResetear(sender);
                break;

            case "cache":
                // The size comes straight from the chunk monitor. The text is fixed here and is
                // not taken from the configuration.
                sender.sendMessage(DorroDex.colorear(
                        "&8[&cDorroDex&8] &7Entradas en cache: &e" +
                                plugin.getChunkMonitor().getTamanoCache()));
                break;

            default:
                mostrarAyuda(sender);
                break;
        }

        return true;
    }

    /**
     * /cg info  →  muestra info del chunk del jugador
     */
    private void comandoInfo(CommandSender sender, String[] args) {
        // The console has no location, so it is pointed to the check form, which takes explicit
        // coordinates.
        if (!(sender instanceof Player)) {
            sender.sendMessage(DorroDex.colorear("&cDesde consola usa: &e/cg check <x> <z> [mundo]"));
            return;
        }

        Player jugador = (Player) sender;
        // Uses the chunk under the player's current position.
        Chunk chunk = jugador.getLocation().getChunk();

        mostrarInfoChunk(sender, chunk);
    }

    /**
     * /cg check <x> <z> [mundo]  →  verifica un chunk específico
     */
    private void comandoCheck(CommandSender sender, String[] args) {
        // Needs the subcommand plus x and z. The world is the optional fourth argument.
        if (args.length < 3) {
            sender.sendMessage(DorroDex.colorear("&eUso: &f/cg check <x> <z> [mundo]"));
            return;
        }

        try {
            // These are chunk coordinates, not block coordinates. For example, "/cg check 3 -2"
            // covers block x 48 to 63 and block z -32 to -17.
            int cx = Integer.parseInt(args[1]);
            int cz = Integer.parseInt(args[2]);

            World mundo;
            if (args.length >= 4) {
                mundo = Bukkit.getWorld(args[3]);
                if (mundo == null) {
                    sender.sendMessage(DorroDex.colorear("&cMundo '&e" + args[3] + "&c' no encontrado."));
                    return;
                }
            } else if (sender instanceof Player) {
                mundo = ((Player) sender).getWorld();
            } else {
                // With no world argument, the console falls back to the first entry of Bukkit's
                // world list.
                mundo = Bukkit.getWorlds().get(0);
            }

            Chunk chunk = mundo.getChunkAt(cx, cz);
            mostrarInfoChunk(sender, chunk);

        } catch (NumberFormatException e) {
            sender.sendMessage(DorroDex.colorear("&cLas coordenadas deben ser numeros enteros."));
        }
    }

    /**
     * Muestra información de bloques y entidades de un chunk
     */
    private void mostrarInfoChunk(CommandSender sender, Chunk chunk) {
        // The output comes entirely from this template list. Bukkit returns an empty list for a
        // missing path, so nothing is sent in that case.
        List<String> lineas = plugin.getConfig().getStringList("mensajes.info-chunk");

        // Bloques
        Map<String, Integer> conteosBloques = plugin.getChunkMonitor().obtenerConteoChunk(chunk);
        StringBuilder sbBloques = new StringBuilder();
        if (conteosBloques.isEmpty()) {
            sbBloques.append(DorroDex.colorear("  &8(sin bloques limitados en este chunk)"));
        } else {
            for (Map.Entry<String, Integer> entrada : conteosBloques.entrySet()) {
                String tipo = entrada.getKey();
                int actual = entrada.getValue();
                // The 80% yellow threshold is fixed here and does not use the configured warning
                // percentage. With a limit of 10: a count of 10 or more is red, 8 or 9 is yellow
                // (8 >= 8.0), and below 8 is green.
                int limite = plugin.getConfigManager().getLimiteBloque(tipo);
                String color = actual >= limite ? "&c" : (actual >= limite * 0.8 ? "&e" : "&a");
                // Each entry starts with a newline, so the list begins on its own line below the
                // placeholder's text. The empty-case text has no leading newline.
                sbBloques.append(DorroDex.colorear(
                        "\n  &7" + tipo + ": " + color + actual + "&7/" + limite));
            }
        }

        // Entidades
        Map<String, Integer> conteosEntidades = plugin.getChunkMonitor().obtenerConteoEntidadesChunk(chunk);
        StringBuilder sbEntidades = new StringBuilder();
        if (conteosEntidades.isEmpty()) {
            sbEntidades.append(DorroDex.colorear("  &8(sin entidades limitadas en este chunk)"));
        } else {
            for (Map.Entry<String, Integer> entrada : conteosEntidades.entrySet()) {
                String tipo = entrada.getKey();
                int actual = entrada.getValue();
                int limite = plugin.getConfigManager().getLimiteEntidad(tipo);
                String color = actual >= limite ? "&c" : (actual >= limite * 0.8 ? "&e" : "&a");
                sbEntidades.append(DorroDex.colorear(
                        "\n  &7" + tipo + ": " + color + actual + "&7/" + limite));
            }
        }

        // {bloques} and {entidades} expand to multi-line text, so one template line can show as
        // several chat lines. Color codes written in the template itself are translated here.
        for (String linea : lineas) {
            String procesada = linea
                    .replace("{cx}", String.valueOf(chunk.getX()))
                    .replace("{cz}", String.valueOf(chunk.getZ()))
                    .replace("{mundo}", chunk.getWorld().getName())
                    .replace("{bloques}", sbBloques.toString())
                    .replace("{entidades}", sbEntidades.toString());
            sender.sendMessage(DorroDex.colorear(procesada));
        }
    }

    /**
     * /cg setlimite [bloque|entidad] <TIPO> <cantidad>
     * Acepta también el formato sin categoria: /cg setlimite <TIPO> <cantidad>
     */
    private void comandoSetLimite(CommandSender sender, String[] args) {
        // Every branch below either assigns both tipo and valor or returns, so both are set by the
        // time the limit is stored.
        boolean esBloque = false;
        boolean esEntidad = false;
        String tipo;
        int valor;

        // The categorized form needs four arguments. "/cg setlimite bloque BEACON" has only three,
        // so it falls to the auto branch: "bloque" becomes the type, "BEACON" fails to parse, and
        // "limite-invalido" is sent.
        if (args.length >= 4 && (args[1].equalsIgnoreCase("bloque") || args[1].equalsIgnoreCase("entidad"))) {
            // /cg setlimite bloque/entidad TIPO cantidad
            esBloque = args[1].equalsIgnoreCase("bloque");
            esEntidad = args[1].equalsIgnoreCase("entidad");
            // Uppercased to match the keys, which the config manager always stores in upper case.
            tipo = args[2].toUpperCase();
            try {
                valor = Integer.parseInt(args[3]);
                // -1 is accepted and is shown as disabled in confirmations and listings. Anything
                // lower is rejected through the same catch as text that is not a number.
                if (valor < -1) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                sender.sendMessage(plugin.getConfigManager().getMensaje("limite-invalido"));
                return;
            }
        } else if (args.length >= 3) {
            // /cg setlimite TIPO cantidad (auto-detecta)
            tipo = args[1].toUpperCase();
            try {
                valor = Integer.parseInt(args[2]);
                if (valor < -1) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                sender.sendMessage(plugin.getConfigManager().getMensaje("limite-invalido"));
                return;
            }

            // Auto-detectar: si existe solo en limites de entidades, es entidad
            esBloque = plugin.getConfigManager().getLimitesBloque().containsKey(tipo) ||
                    !plugin.getConfigManager().getLimitesEntidad().containsKey(tipo);
            // Because of the !esBloque term, the two flags are never both true.
            esEntidad = plugin.getConfigManager().getLimitesEntidad().containsKey(tipo) && !esBloque;
        } else {
            // Built directly from the configuration rather than through getMensaje. It uses the
            // same default prefix text and falls back to a built-in usage line.
            sender.sendMessage(DorroDex.colorear(
                    plugin.getConfig().getString("mensajes.prefijo", "&8[&cDorroDex&8]&r ") +
                            plugin.getConfig().getString("mensajes.uso-setlimite",
                                    "&eUso: &f/cg setlimite [bloque|entidad] <TIPO> <cantidad>")));
            return;
        }

        // Only esEntidad decides which map is written; every other case is stored as a block
        // limit.
        if (esEntidad) {
            plugin.getConfigManager().setLimiteEntidad(tipo, valor);
        } else {
            plugin.getConfigManager().setLimiteBloque(tipo, valor);
        }
        // The setter has already saved config.yml. Clearing the whole cache makes the monitor
        // count again against the new limit instead of reusing old entries.
        plugin.getChunkMonitor().limpiarCache(); // Limpiar cache para aplicar cambios

        String categoria = esEntidad ? "&7(entidad)" : "&7(bloque)";
        // -1 is shown as "desactivado" instead of the number.
        String msg = plugin.getConfigManager().getMensaje("limite-actualizado")
                .replace("{tipo}", tipo + " " + categoria)
                .replace("{valor}", valor == -1 ? "desactivado" : String.valueOf(valor));
        sender.sendMessage(DorroDex.colorear(msg));
    }

    /**
     * /cg mensajes  →  muestra ayuda sobre cómo configurar mensajes
     */
    private void comandoMensajes(CommandSender sender) {
        // Static guide to editing messages. Only the "Mensajes actuales" part below reads the
        // configuration.
        sender.sendMessage(DorroDex.colorear("&8&m----&r &cDorroDex &8- &fMensajes configurables &8&m----"));
        sender.sendMessage(DorroDex.colorear("&7Edita el archivo &eplugins/DorroDex/config.yml"));
        sender.sendMessage(DorroDex.colorear("&7en la seccion &e'mensajes:'&7 y luego usa &e/cg recargar"));
        sender.sendMessage(DorroDex.colorear(""));
        sender.sendMessage(DorroDex.colorear("&7Codigos de color: &0■&1■&2■&3■&4■&5■&6■&7■&8■&9■&a■&b■&c■&d■&e■&f■"));
        sender.sendMessage(DorroDex.colorear("&7Formatos:  &ll&r &7= negrita  &oo&r &7= cursiva  &nn&r &7= subrayado  &mm&r &7= tachado  &rr&r &7= reset"));
        sender.sendMessage(DorroDex.colorear(""));
        sender.sendMessage(DorroDex.colorear("&7Variables disponibles en cada mensaje:"));
        sender.sendMessage(DorroDex.colorear("  &e{bloque}   &7= nombre del bloque"));
        sender.sendMessage(DorroDex.colorear("  &e{entidad}  &7= nombre de la entidad"));
        sender.sendMessage(DorroDex.colorear("  &e{limite}   &7= limite configurado"));
        sender.sendMessage(DorroDex.colorear("  &e{actual}   &7= cantidad actual en el chunk"));
        sender.sendMessage(DorroDex.colorear("  &e{tipo}     &7= tipo en confirmacion de setlimite"));
        sender.sendMessage(DorroDex.colorear("  &e{valor}    &7= nuevo valor en confirmacion"));
        sender.sendMessage(DorroDex.colorear(""));
        sender.sendMessage(DorroDex.colorear("&7Mensajes actuales:"));

        // Only single-string messages are listed. List-valued entries such as the help and the
        // chunk-info template are not included.
        String[] claves = {"prefijo", "limite-alcanzado", "advertencia", "entidad-bloqueada",
                "sin-permiso", "recargar-ok", "limite-actualizado", "limite-invalido",
                "uso-setlimite", "resetear-ok"};
        for (String clave : claves) {
            // The value is shown as written, with its color codes translated. A missing key shows
            // "(no definido)".
            String valor = plugin.getConfig().getString("mensajes." + clave, "&8(no definido)");
            sender.sendMessage(DorroDex.colorear("  &8" + clave + "&7: &f" + valor));
        }

        sender.sendMessage(DorroDex.colorear("&8&m----------------------------------------------"));
    }

    /**
     * /cg listar  →  muestra todos los límites configurados
     */
    private void comandoListar(CommandSender sender) {
        sender.sendMessage(DorroDex.colorear("&8&m----&r &cDorroDex &8- &fLimites configurados &8&m----"));

        // Bloques
        sender.sendMessage(DorroDex.colorear("&7&m--- &fBloques &7&m---"));
        // This is the config manager's own HashMap, so entries come out in no fixed order.
        Map<String, Integer> limitesBloque = plugin.getConfigManager().getLimitesBloque();
        if (limitesBloque.isEmpty()) {
            sender.sendMessage(DorroDex.colorear("  &8(ninguno)"));
        } else {
            for (Map.Entry<String, Integer> e : limitesBloque.entrySet()) {
                // -1 reads as disabled. Any other value is shown as an amount per chunk.
                String estado = e.getValue() == -1 ? "&7desactivado" : "&e" + e.getValue() + " &7por chunk";
                sender.sendMessage(DorroDex.colorear("  &f" + e.getKey() + "&8: " + estado));
            }
        }

        // Entidades
        sender.sendMessage(DorroDex.colorear("&7&m--- &fEntidades &7&m---"));
        Map<String, Integer> limitesEntidad = plugin.getConfigManager().getLimitesEntidad();
        if (limitesEntidad.isEmpty()) {
            sender.sendMessage(DorroDex.colorear("  &8(ninguno)"));
        } else {
            for (Map.Entry<String, Integer> e : limitesEntidad.entrySet()) {
                String estado = e.getValue() == -1 ? "&7desactivado" : "&e" + e.getValue() + " &7por chunk";
                sender.sendMessage(DorroDex.colorear("  &f" + e.getKey() + "&8: " + estado));
            }
        }

        sender.sendMessage(DorroDex.colorear("&8&m--------------------------------------------"));
    }

    /**
     * /cg resetear  →  limpia cache de chunks del jugador actual o todos
     */
    private void comandoResetear(CommandSender sender) {
        // A player clears only the cache entries for the chunk they stand in. The console, having
        // no location, clears the monitor's entire cache.
        if (sender instanceof Player) {
            Chunk chunk = ((Player) sender).getLocation().getChunk();
            plugin.getChunkMonitor().limpiarCacheChunk(chunk);
        } else {
            plugin.getChunkMonitor().limpiarCache();
        }
        sender.sendMessage(plugin.getConfigManager().getMensaje("resetear-ok"));
    }

    /**
     * Muestra la ayuda del plugin
     */
    private void mostrarAyuda(CommandSender sender) {
        // The help text lives entirely in the configuration. If the list is missing, nothing is
        // sent, even for an unknown subcommand.
        List<String> lineas = plugin.getConfig().getStringList("mensajes.ayuda");
        for (String linea : lineas) {
            sender.sendMessage(DorroDex.colorear(linea));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Returning an empty list, rather than null, means Bukkit offers no player-name
        // suggestions when nothing matches.
        List<String> sugerencias = new ArrayList<>();

        // Argument positions follow setlimite's two forms. Position 2 offers a category or a type.
        // Position 3 offers types after a category, or sample values after a type. Position 4
        // offers values after a category, or world names for check.
        if (args.length == 1) {
            // Only the Spanish names are suggested, though onCommand also accepts the English
            // aliases.
            List<String> subcomandos = Arrays.asList(
                    "info", "check", "setlimite", "listar", "mensajes", "recargar", "resetear", "ayuda", "cache");
            for (String s : subcomandos) {
                // The typed text is lowercased before the prefix test, so "RE" suggests both
                // "recargar" and "resetear".
                if (s.startsWith(args[0].toLowerCase())) {
                    sugerencias.add(s);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("setlimite")) {
            // Primera opción: bloque o entidad
            for (String op : Arrays.asList("bloque", "entidad")) {
                // Suggests the category words for the explicit form of setlimite.
                if (op.startsWith(args[1].toLowerCase())) sugerencias.add(op);
            }
            // También sugiere tipos directamente (modo auto)
            for (String tipo : plugin.getConfigManager().getLimitesBloque().keySet()) {
                // Keys are stored in upper case, so both sides are lowercased before the test. A
                // type present in both maps is suggested twice.
                if (tipo.toLowerCase().startsWith(args[1].toLowerCase())) sugerencias.add(tipo);
            }
            for (String tipo : plugin.getConfigManager().getLimitesEntidad().keySet()) {
                if (tipo.toLowerCase().startsWith(args[1].toLowerCase())) sugerencias.add(tipo);
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("setlimite")) {
            // Si el segundo arg es "bloque" o "entidad", sugiere tipos de objetos
            if (args[1].equalsIgnoreCase("bloque")) {
                // After "bloque", only block types are offered, filtered by what has been typed.
                for (String tipo : plugin.getConfigManager().getLimitesBloque().keySet()) {
                    if (tipo.toLowerCase().startsWith(args[2].toLowerCase())) sugerencias.add(tipo);
                }
            } else if (args[1].equalsIgnoreCase("entidad")) {
                // After "entidad", only entity types are offered.
                for (String tipo : plugin.getConfigManager().getLimitesEntidad().keySet()) {
                    if (tipo.toLowerCase().startsWith(args[2].toLowerCase())) sugerencias.add(tipo);
                }
            } else {
                // Formato sin categoria: tipo es args[1], valor es args[2]
                sugerencias.addAll(Arrays.asList("1", "5", "10", "20", "50", "-1"));
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("setlimite")
                && (args[1].equalsIgnoreCase("bloque") || args[1].equalsIgnoreCase("entidad"))) {
            // Formato con categoria: /cg setlimite bloque/entidad TIPO <valor>
            sugerencias.addAll(Arrays.asList("1", "5", "10", "20", "50", "-1"));
        } else if (args.length == 4 && args[0].equalsIgnoreCase("check")) {
            // Sugiere mundos
            for (World mundo : Bukkit.getWorlds()) {
                // Every world name is offered with no prefix filter, unlike the other positions.
                sugerencias.add(mundo.getName());
            }
        }

        // Any other position or subcommand gets an empty list.
        return sugerencias;
    }
}
