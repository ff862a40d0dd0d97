// Stand-in for SkinsRestorer's skin store skinsrestorer.shared.storage.SkinStorage: only the members this plugin
// calls. A skin is a file Skins/<name>.skin in the plugin's data folder holding the textures value on its first line
// and its signature on the second; getSkinData gives it as the authlib "textures" Property, or null when none is set.
package skinsrestorer.shared.storage;

import com.mojang.authlib.properties.Property;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class SkinStorage {

    private static volatile File folder;

    /** Set by the plugin on enable. */
    public static void setFolder(File skinsFolder) {
        folder = skinsFolder;
    }

    public static Object getSkinData(String name) {
        File file = folder == null ? null : new File(folder, name.toLowerCase() + ".skin");
        if (file == null || !file.isFile())
            return null;
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty() || lines.get(0).isBlank())
                return null;
            return new Property("textures", lines.get(0).trim(), lines.size() > 1 ? lines.get(1).trim() : null);
        } catch (IOException e) {
            return null;
        }
    }
}
