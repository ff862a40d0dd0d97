// Part of the stand-in server: the start command.
//   java -cp <stubs jar>:<stubs/target/lib/*> org.bukkit.craftbukkit.v1_12_R1.Main <run folder> [plugin.jar | StandInName]...
// Starts the server in the run folder with the plugin jars (and the named stand-in plugins of other plugins; a
// plugin's missing depend is filled by a stand-in of that name), then runs the console on standard input line by line,
// so a file can be piped in. The server stops at "stop" or at the end of the input.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.console.Console;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: java -cp <stubs jar and libs> " + Main.class.getName()
                    + " <run folder> [plugin.jar | stand-in plugin name]...");
            System.exit(2);
        }
        List<File> jars = new ArrayList<>();
        List<String> standIns = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].endsWith(".jar")) {
                jars.add(new File(args[i]));
            } else {
                standIns.add(args[i]);
            }
        }
        CraftServer server = new CraftServer(new File(args[0]));
        server.start(jars, Collections.emptyList(), standIns);
        Console console = new Console(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = input.readLine()) != null) {
            if (!console.run(line)) {
                break;
            }
        }
        server.shutdown();
        server.awaitStop();
        System.exit(0);
    }
}
