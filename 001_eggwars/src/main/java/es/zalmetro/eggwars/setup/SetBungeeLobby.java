/*
 * Stores args[1] as the bungee lobby in the string cache and echoes it to the sender. Any sender
 * type may run it, and the value is not validated.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;

public class SetBungeeLobby {

    public static void setBungeeLobby(CommandSender sender, String[] args) {
        // Change cache
        CacheUtils.getCache(StringCache.class).setBungeeLobby(args[1]);
        //Message
        SendManager.sendMessage("commands.setup.setBungeeLobby", sender, EggWars.getInstance(), args[1]);
    }

}
