// Stand-in for a player on a Minecraft server, which can't be had here: it stays where it joined,
// has just the permissions it joined with, and prints what it is sent as "[NAME] text".
package stubserver;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class StubPlayer implements Player {
    private final String name;
    private final Location location;
    private final Set<String> permissions;
    private final PrintStream out;

    public StubPlayer(String name, Location location, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean hasPermission(String permission) {
        // Exact names only: no op status or permission defaults, unlike Bukkit.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
