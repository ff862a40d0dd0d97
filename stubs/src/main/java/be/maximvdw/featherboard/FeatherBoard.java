// Stand-in for FeatherBoard's plugin class (plugin name FeatherBoard, stubs resource standins/FeatherBoard/plugin.yml):
// present so a server can be started with it; its state is FeatherBoardAPI's.
package be.maximvdw.featherboard;

import org.bukkit.plugin.java.JavaPlugin;

public class FeatherBoard extends JavaPlugin {
}
