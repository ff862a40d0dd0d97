// Stand-in for the Bukkit API type org.bukkit.util.FileUtil: copies a file when the target is missing or differs.
package org.bukkit.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies inFile to outFile when outFile does not exist or has another length or age; true on success or
     * when nothing needed copying, false when the copy failed.
     */
    public static boolean copy(File inFile, File outFile) {
        if (!inFile.exists()) {
            return false;
        }
        if (outFile.exists() && outFile.length() == inFile.length() && outFile.lastModified() == inFile.lastModified()) {
            return true;
        }
        try {
            File parent = outFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(inFile.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
