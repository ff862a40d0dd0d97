/*
 * Handles the admin command and its tab completion. Both check the admin node first, then route on
 * the first argument. The editor route opens the named inventory editor for a player. The reload
 * route calls load on the manager whose enum constant matches the second argument. A wrong
 * argument count or an unknown subcommand falls back to sendHelp. The editor and manager name
 * lists are rebuilt on each call from InventoryManager and EnumManagerType, and they serve both
 * the error messages and completion.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumManagerType;
import es.zalmetro.eggwars.managers.InventoryManager;
import es.zalmetro.eggwars.managers.Manager;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * The admin command: opens the layout editors (Stats, Cells, Generator, Extras) and reloads one
 * manager. Everything needs the node "<prefix>.admin".
 */
public class EwaCmd implements TabExecutor {

  /**
   * Subcommand names, in lowercase, each taking one argument. They feed tab completion and the
   * "commands.admin.help.<name>" keys.
   */
  private List<String> commands = Arrays.asList("editor", "reload");

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Checked before the argument count, so a sender without the node only ever gets the
    // no-permission message, never the help.
    if (!sender.hasPermission(getNode())) {
      SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
      return true;
    }
    // Both subcommands take exactly one argument; "editor" alone or "editor Cells x" gets the help
    // line for editor instead.
    if (args.length != 2) {
      sendHelp(sender, args);
      return true;
    }
    // Matching is case-insensitive, so "EDITOR" or "Reload" pick the same branch.
    switch (args[0].toLowerCase()) {
      case "editor": {
        if (!(sender instanceof Player)) {
          SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
          return true;
        }
        // A null result is taken as an unknown name, and the error message then lists the sorted
        // editor names.
        MultiInventoryEditor editor = ManagerUtils.getManager(InventoryManager.class).getEditorByName(args[1]);
        if (editor == null) {
          SendManager.sendMessage("commands.error.editorNotFound", sender, EggWars.getInstance(), getEditorNames());
          return true;
        }
        // Closing the editor saves it (PlayerMultiInventoryEditorListener).
        editor.open((Player) sender);
        break;
      }
      case "reload": {
        // Compares against each constant's name ignoring case, so any casing of a constant's name
        // finds it; with no match the reply lists the loaded managers.
        EnumManagerType type = Arrays.stream(EnumManagerType.values()).filter(t -> t.name().equalsIgnoreCase(args[1])).findAny().orElse(null);
        if (type == null) {
          SendManager.sendMessage("commands.error.managerNotFound", sender, EggWars.getInstance(), getManagerNames());
          return true;
        }
        // Arena, vote and event managers exist only on game servers.
        Manager manager = type.getManager();
        // A known type with no manager is reported as not loaded rather than not found, naming the
        // type.
        if (manager == null) {
          SendManager.sendMessage("commands.error.managerNotLoaded", sender, EggWars.getInstance(), type.name());
          return true;
        }
        // load runs on the command's thread, and the confirmation is sent only after it returns.
        manager.load();
        SendManager.sendMessage("commands.admin.reloaded", sender, EggWars.getInstance(), type.name());
        break;
      }
      default:
        sendHelp(sender, args);
        break;
    }
    return true;
  }

  /**
   * Read from the string cache on every call instead of being stored in a field.
   */
  private String getNode() {
    return CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".admin";
  }

  private List<String> getEditorNames() {
    return ManagerUtils.getManager(InventoryManager.class).getEditors().stream().map(MultiInventoryEditor::getName).sorted().collect(Collectors.toList());
  }

  /**
   * Only types with a manager are listed, so completion does not offer one that would answer
   * managerNotLoaded.
   */
  private List<String> getManagerNames() {
    return Arrays.stream(EnumManagerType.values()).filter(t -> t.getManager() != null).map(Enum::name).collect(Collectors.toList());
  }

  @Override
  public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
    List<String> list = new ArrayList<>();
    // A sender without the node gets no suggestions.
    if (!sender.hasPermission(getNode())) {
      return list;
    }
    if (args.length == 1) {
      // The typed prefix is lowercased because the subcommand names are stored in lowercase.
      list.addAll(this.commands.stream().filter(cmd -> cmd.startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
    } else if (args.length == 2) {
      // Any other first argument yields an empty list, so nothing is suggested.
      List<String> names = args[0].equalsIgnoreCase("editor") ? getEditorNames()
              : args[0].equalsIgnoreCase("reload") ? getManagerNames() : new ArrayList<>();
      // Both sides are lowercased: "ce" matches an editor named "Cells".
      list.addAll(names.stream().filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList()));
    }
    return list;
  }

  /**
   * With a known subcommand as first argument, sends its help line only; otherwise the full list.
   */
  public void sendHelp(CommandSender sender, String[] args) {
    // For example, args {"reload"} sends only commands.admin.help.reload.
    if (args.length > 0 && this.commands.contains(args[0].toLowerCase())) {
      SendManager.sendMessage("commands.admin.help." + args[0].toLowerCase(), sender, EggWars.getInstance());
      return;
    }
    SendManager.sendMessage("commands.admin.help.top", sender, false, EggWars.getInstance());
    for (String cmd : this.commands) {
      String help = SendManager.getMessage("commands.admin.help." + cmd, sender, EggWars.getInstance());
      // Each line joins the subcommand name in green with its translated help text.
      sender.sendMessage(ChatColor.GREEN + cmd + ChatColor.DARK_GREEN + " - " + help);
    }
    // Only senders with the helper node are told which node this command needs.
    if (sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".helper")) {
      SendManager.sendMessage("helper.permissions.commandSetup", sender, false, EggWars.getInstance(), getNode());
    }
    SendManager.sendMessage("commands.admin.help.bottom", sender, false, EggWars.getInstance());
  }
}
