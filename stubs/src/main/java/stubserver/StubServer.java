// Stand-in for a Minecraft server, which can't be had here. It does the host's part for a plugin
// and no more: one world, plugin.yml read from the class path, the plugin's main class enabled,
// its listeners sent the events and its commands run, all driven by lines on standard input.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager {

    /** A console line that can't be read. */
    private static class BadLine extends RuntimeException {
        BadLine(String message) {
            super(message);
        }
    }

    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final File pluginsFolder;
    private final PrintStream out;
    private final StubWorld world = new StubWorld("world");
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            out.println(message);
        }
    };

    public StubServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        pluginsFolder.mkdirs();
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StubServer server = new StubServer(new File("plugins"), out);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                out.println("Internal error in '" + line.trim() + "': " + e);
                e.printStackTrace();
            }
        }
    }

    /** Reads plugin.yml from the class path, creates its main class with its commands, and enables it. */
    public void loadPlugin() {
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new IllegalStateException("plugin.yml can't be read", e);
        }
        String name = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object command : declared.keySet()) {
                commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
            }
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("main class of plugin.yml can't be created", e);
        }
        plugin.init(this, name, new File(pluginsFolder, name), commands);
        out.println("[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    /** Runs one console line; one that can't be read is said in one line. */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w);
                case "as" -> command(player(w, 1), word(line.trim().split("\\s+", 3), 2));
                case "place" -> place(player(w, 1), material(w, 2), number(w, 3), number(w, 4), number(w, 5));
                case "break" -> breakBlock(player(w, 1), number(w, 2), number(w, 3), number(w, 4));
                case "spawn" -> spawn(entityType(w, 1), number(w, 2), number(w, 3), number(w, 4));
                case "explode" -> explode(number(w, 1), number(w, 2), number(w, 3), number(w, 4));
                case "burn" -> burn(number(w, 1), number(w, 2), number(w, 3));
                case "push", "pull" -> piston(number(w, 1), number(w, 2), number(w, 3), face(w, 4), w[0].equals("push"));
                case "tab" -> tab(line.stripLeading().substring(3).stripLeading());
                default -> command(console, line.trim());
            }
        } catch (BadLine e) {
            out.println("Cannot read '" + line.trim() + "': " + e.getMessage());
        }
    }

    private void join(String[] w) {
        String name = word(w, 1);
        Location location = new Location(world, number(w, 2), number(w, 3), number(w, 4));
        StubPlayer player = new StubPlayer(name, location, new HashSet<>(Arrays.asList(w).subList(5, w.length)), out);
        players.put(name, player);
        world.addPlayer(player);
        out.println(name + " joined the game");
    }

    /** As on a real server, the block is in the world while BlockPlaceEvent runs; a cancel puts back what was there. */
    private void place(StubPlayer player, Material type, int x, int y, int z) {
        Material before = world.getBlockAt(x, y, z).getType();
        world.setType(x, y, z, type);
        if (callEvent(new BlockPlaceEvent(world.getBlockAt(x, y, z), player))) {
            world.setType(x, y, z, before);
        }
    }

    /** The player only has to be there: BlockBreakEvent names none. */
    private void breakBlock(StubPlayer player, int x, int y, int z) {
        if (!callEvent(new BlockBreakEvent(world.getBlockAt(x, y, z)))) {
            world.setType(x, y, z, Material.AIR);
        }
    }

    private void spawn(EntityType type, int x, int y, int z) {
        StubWorld.StubEntity entity = new StubWorld.StubEntity(type, new Location(world, x, y, z));
        EntitySpawnEvent event = type == EntityType.ITEM ? new ItemSpawnEvent(entity) : new CreatureSpawnEvent(entity);
        if (!callEvent(event)) {
            world.addEntity(entity);
        }
    }

    /** A block there (a bed, say) explodes, or else an entity (TNT): every block up to R away goes unless it is cancelled. */
    private void explode(int x, int y, int z, int r) {
        List<Block> blocks = new ArrayList<>();
        // Every non-air block in the cube of side 2R+1 around the centre is listed, whatever its
        // blast resistance, unlike a real explosion, whose reach is roughly round and which spares
        // blocks such as bedrock.
        for (int bx = x - r; bx <= x + r; bx++) {
            for (int by = y - r; by <= y + r; by++) {
                for (int bz = z - r; bz <= z + r; bz++) {
                    if (world.getBlockAt(bx, by, bz).getType() != Material.AIR) {
                        blocks.add(world.getBlockAt(bx, by, bz));
                    }
                }
            }
        }
        Block centre = world.getBlockAt(x, y, z);
        if (!callEvent(centre.getType() == Material.AIR ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(centre, blocks))) {
            blocks.forEach(block -> world.setType(block, Material.AIR));
        }
    }

    private void burn(int x, int y, int z) {
        if (!callEvent(new BlockBurnEvent(world.getBlockAt(x, y, z)))) {
            world.setType(x, y, z, Material.AIR);
        }
    }

    /**
     * A piston there, facing that way, pushes the blocks in front of it up to the first air (push), or draws
     * back the block two in front of it (pull); unless it is cancelled, each moves one block.
     */
    private void piston(int x, int y, int z, BlockFace facing, boolean push) {
        Block piston = world.getBlockAt(x, y, z);
        List<Block> blocks = new ArrayList<>();
        Block stuck = piston.getRelative(facing).getRelative(facing);
        if (push) {
            // A push collects every block up to the first air, with no limit, where a real piston
            // moves at most 12 blocks and won't push blocks such as obsidian.
            for (Block next = piston.getRelative(facing); next.getType() != Material.AIR; next = next.getRelative(facing)) {
                blocks.add(next);
            }
        } else if (stuck.getType() != Material.AIR) {
            blocks.add(stuck);
        }
        BlockFace direction = push ? facing : facing.getOppositeFace();
        if (!callEvent(push ? new BlockPistonExtendEvent(piston, blocks, direction)
                : new BlockPistonRetractEvent(piston, blocks, direction))) {
            List<Material> types = blocks.stream().map(Block::getType).toList();
            blocks.forEach(block -> world.setType(block, Material.AIR));
            for (int i = 0; i < blocks.size(); i++) {
                world.setType(blocks.get(i).getRelative(direction), types.get(i));
            }
        }
    }

    private void command(CommandSender sender, String text) {
        String[] parts = words(text, 0);
        PluginCommand command = declared(sender, parts[0]);
        if (command != null) {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** Prints what the command's tab completer offers the console; a trailing space starts an empty last word. */
    private void tab(String text) {
        String[] parts = words(text, -1);
        PluginCommand command = declared(console, parts[0]);
        if (command != null) {
            out.println(command.tabComplete(console, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        }
    }

    /** The words of a command line, a leading / dropped; split's limit -1 keeps a trailing empty word. */
    private static String[] words(String text, int limit) {
        return (text.startsWith("/") ? text.substring(1) : text).split(" ", limit);
    }

    /** The command that plugin.yml declares by that label, or null once the sender is told it is unknown. */
    private PluginCommand declared(CommandSender sender, String label) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
        return command;
    }

    /**
     * Hands the event to each registered handler that takes it, in priority order, skipping those with
     * ignoreCancelled once it is cancelled, and prints how it ended.
     *
     * @return whether the event was cancelled
     */
    private boolean callEvent(Event event) {
        List<Handler> order = new ArrayList<>();
        for (Handler handler : handlers) {
            // A handler whose parameter is a supertype, such as BlockEvent, gets every subclass
            // event here, whereas Bukkit refuses to register a handler for an event class without
            // its own handler list.
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                order.add(handler);
            }
        }
        order.sort(Comparator.comparing(handler -> handler.info().priority()));
        for (Handler handler : order) {
            if (handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                // An exception from a handler ends the event and the whole console line here,
                // while Bukkit logs it and goes on with the next handler.
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        boolean cancelled = event instanceof Cancellable c && c.isCancelled();
        // This line is the stub's own, for the console log; Bukkit prints nothing when an event
        // ends.
        out.println(event.getClass().getSimpleName() + (cancelled ? " cancelled" : " allowed"));
        return cancelled;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are found, and the plugin argument is
        // ignored; Bukkit also takes the listener class's own non-public methods and checks that
        // the plugin is enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, info));
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    private static String word(String[] w, int i) {
        if (i >= w.length) {
            throw new BadLine("a word is missing");
        }
        return w[i];
    }

    private static int number(String[] w, int i) {
        try {
            return Integer.parseInt(word(w, i));
        } catch (NumberFormatException e) {
            throw new BadLine("'" + w[i] + "' is not a whole number");
        }
    }

    private static Material material(String[] w, int i) {
        try {
            return Material.valueOf(word(w, i).toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadLine("no material " + w[i]);
        }
    }

    private static EntityType entityType(String[] w, int i) {
        try {
            return EntityType.valueOf(word(w, i).toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadLine("no entity type " + w[i]);
        }
    }

    private static BlockFace face(String[] w, int i) {
        try {
            return BlockFace.valueOf(word(w, i).toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadLine("no direction " + w[i]);
        }
    }

    private StubPlayer player(String[] w, int i) {
        StubPlayer player = players.get(word(w, i));
        if (player == null) {
            throw new BadLine("no player " + w[i]);
        }
        return player;
    }
}
