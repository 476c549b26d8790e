// Stand-in for the Bukkit API, which is not served here: only the members that DorroDex and the
// stand-in server in stubserver/ call.
package org.bukkit.command;

public interface CommandExecutor {
    /** @return false to have the server show the command's usage */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
