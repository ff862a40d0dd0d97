// Stand-in for FastAsyncWorldEdit's plugin class (plugin name FastAsyncWorldEdit, stubs resource
// standins/FastAsyncWorldEdit/plugin.yml): present so a server can be started with it; its work is TaskManager's.
package com.boydti.fawe.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class FaweBukkit extends JavaPlugin {
}
