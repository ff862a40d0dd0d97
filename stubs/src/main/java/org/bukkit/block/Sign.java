// Stand-in for the Bukkit API type org.bukkit.block.Sign: a sign's four lines.
package org.bukkit.block;

public interface Sign extends BlockState {
    String[] getLines();
    String getLine(int index) throws IndexOutOfBoundsException;
    void setLine(int index, String line) throws IndexOutOfBoundsException;
}
