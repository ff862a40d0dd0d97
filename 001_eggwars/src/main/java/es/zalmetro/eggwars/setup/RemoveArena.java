/*
 * Deletes the arena named in args[1]. A set-up arena is first reset into setting status, then
 * unregistered. Every lobby sign linked to it is unregistered and relabelled, its saved files are
 * removed, and the sender gets a confirmation. args needs at least two entries; an unknown name
 * only produces an error message.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;

public class RemoveArena {

    public static void removeArena(CommandSender sender, String[] args) {
        //Data
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        if (arena == null) {
            SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
            return;
        }
        // The reset runs only for arenas that pass isSetup, and it happens before the arena is
        // unregistered.
        if (arena.isSetup()) arena.reset(true, EnumArenaStatus.setting, null);

        ManagerUtils.getManager(ArenaManager.class).removeArena(arena);

        SignManager signManager = ManagerUtils.getManager(SignManager.class);
        signManager.getSigns().stream().filter(sig -> sig.getArena().equals(arena)).forEach(sign -> {
            signManager.removeSign(sign);
            if(sign.getLocation().getLocation().getBlock().getState() instanceof Sign) {
                Sign signBlock = (Sign) sign.getLocation().getLocation().getBlock().getState();
                signBlock.setLine(0,"");
                signBlock.setLine(1,SendManager.getMessage("signs.lobby.arenaRemoved", EggWars.getInstance()));
                signBlock.setLine(2,"");
                signBlock.setLine(3,"");
                signBlock.update(true);
            }
        });

        // Each save system keeps only some of these (a schematic or a world folder), so a missing
        // one is skipped.
        FileUtils.deleteQuietly(new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), arena.getName() + ".arena"));
        FileUtils.deleteQuietly(new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), arena.getName() + ".yml"));
        // This is the folder named after the arena, which deleteQuietly removes together with its
        // contents.
        FileUtils.deleteQuietly(new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), arena.getName()));

        //Message
        SendManager.sendMessage("commands.setup.removeArena", sender, EggWars.getInstance(), arena.getName());
    }

}
