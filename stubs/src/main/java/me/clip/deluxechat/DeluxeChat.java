// Stand-in for the DeluxeChat plugin's class (plugin name DeluxeChat, stubs resource standin/DeluxeChat.yml): present
// so a server can be started with it; this plugin only asks whether it is there.
package me.clip.deluxechat;

import org.bukkit.plugin.java.JavaPlugin;

public class DeluxeChat extends JavaPlugin {
}
