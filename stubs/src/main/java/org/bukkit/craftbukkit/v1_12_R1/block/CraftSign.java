// Stand-in for the server's sign state (CraftBukkit's CraftSign): the four lines of a sign.
package org.bukkit.craftbukkit.v1_12_R1.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

/**
 * Holds a sign's four lines, empty at first, copies them between signs and saves or loads them as
 * a JSON array named lines.
 */
public class CraftSign extends CraftBlockState implements Sign {
    private final String[] lines = {"", "", "", ""};

    public CraftSign(Block block) {
        super(block);
    }

    public CraftSign(Material type) {
        super(type);
    }

    @Override
    public String[] getLines() {
        return lines;
    }

    @Override
    public String getLine(int index) {
        return lines[index];
    }

    @Override
    public void setLine(int index, String line) {
        lines[index] = line == null ? "" : line;
    }

    @Override
    public boolean hasTile() {
        return true;
    }

    @Override
    protected void copyTile(CraftBlockState from) {
        System.arraycopy(((CraftSign) from).lines, 0, lines, 0, 4);
    }

    @Override
    public void saveTile(JsonObject json) {
        JsonArray array = new JsonArray();
        for (String line : lines) {
            array.add(line);
        }
        json.add("lines", array);
    }

    @Override
    public void loadTile(JsonObject json) {
        if (json.has("lines")) {
            JsonArray array = json.getAsJsonArray("lines");
            for (int i = 0; i < 4 && i < array.size(); i++) {
                lines[i] = array.get(i).getAsString();
            }
        }
    }
}
