package es.zalmetro.eggwars;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;

/**
 * Test code only: the console start for runs that must pass the licence check. It starts the stand-in
 * server with the built plugin classes (target/classes), sets the check's field from test code, then
 * reads console lines from standard input as the README's start command does.
 * Arguments: the run folder, then the names of stand-in plugins to start too.
 */
public final class LicensedLauncher {

    public static void main(String[] args) throws Exception {
        ServerHarness server = ServerHarness.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        Licence.pass(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.getServer().isRunning() && (line = input.readLine()) != null) {
            server.run(line);
        }
        server.close();
        System.exit(0);
    }
}
