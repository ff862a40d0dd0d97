// Part of the stand-in server: the console's output. Every line anything prints (chat to players, titles, the
// console's messages, log records) goes through print, which strips colour codes, writes it to standard output and
// keeps it so that tests can read what was printed.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ConsoleOut {

    private static final Pattern COLOUR = Pattern.compile("(?i)\u00a7[0-9a-fk-orx]");
    private static final List<String> LINES = new ArrayList<>();
    private static PrintStream out = System.out;

    private ConsoleOut() {
    }

    /** Prints a line (each line of it, if it holds several) without colour codes. */
    public static void print(String line) {
        String plain = strip(String.valueOf(line));
        synchronized (LINES) {
            for (String part : plain.split("\n", -1)) {
                LINES.add(part);
                out.println(part);
            }
            out.flush();
        }
    }

    /** The text without § colour and format codes. */
    public static String strip(String text) {
        return text == null ? null : COLOUR.matcher(text).replaceAll("");
    }

    /** Every line printed so far. */
    public static List<String> getLines() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    /** The number of lines printed so far (a mark for linesSince). */
    public static int size() {
        synchronized (LINES) {
            return LINES.size();
        }
    }

    /** The lines printed since a mark taken with size(). */
    public static List<String> linesSince(int mark) {
        synchronized (LINES) {
            return new ArrayList<>(LINES.subList(Math.min(mark, LINES.size()), LINES.size()));
        }
    }

    /** Sends the printed lines to another stream (tests may keep standard output quiet). */
    public static void setOut(PrintStream stream) {
        synchronized (LINES) {
            out = stream;
        }
    }
}
