// Stand-in for the Bukkit API type org.bukkit.DyeColor: the 16 dye colours with their wool and dye data values (1.12).
package org.bukkit;

public enum DyeColor {
    WHITE(0, 15, 0xF9FFFE),
    ORANGE(1, 14, 0xF9801D),
    MAGENTA(2, 13, 0xC74EBD),
    LIGHT_BLUE(3, 12, 0x3AB3DA),
    YELLOW(4, 11, 0xFED83D),
    LIME(5, 10, 0x80C71F),
    PINK(6, 9, 0xF38BAA),
    GRAY(7, 8, 0x474F52),
    SILVER(8, 7, 0x9D9D97),
    CYAN(9, 6, 0x169C9C),
    PURPLE(10, 5, 0x8932B8),
    BLUE(11, 4, 0x3C44AA),
    BROWN(12, 3, 0x835432),
    GREEN(13, 2, 0x5E7C16),
    RED(14, 1, 0xB02E26),
    BLACK(15, 0, 0x1D1D21);

    private final byte woolData;
    private final byte dyeData;
    private final Color color;

    DyeColor(int woolData, int dyeData, int rgb) {
        this.woolData = (byte) woolData;
        this.dyeData = (byte) dyeData;
        this.color = Color.fromRGB(rgb);
    }

    /** Data value of wool, stained clay and stained glass of this colour. */
    public byte getWoolData() {
        return woolData;
    }

    /** Data value of the dye (INK_SACK) of this colour. */
    public byte getDyeData() {
        return dyeData;
    }

    public Color getColor() {
        return color;
    }
}
