// Stand-in for SkinsRestorer's plugin class (plugin name SkinsRestorer, stubs resource
// standins/SkinsRestorer/plugin.yml): keeps its skins in plugins/SkinsRestorer/Skins (see SkinStorage).
package skinsrestorer.bukkit;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;
import skinsrestorer.shared.storage.SkinStorage;

public class SkinsRestorer extends JavaPlugin {

    @Override
    public void onEnable() {
        File skins = new File(getDataFolder(), "Skins");
        skins.mkdirs();
        SkinStorage.setFolder(skins);
    }
}
