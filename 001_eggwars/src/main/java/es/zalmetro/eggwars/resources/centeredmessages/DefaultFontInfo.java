package es.zalmetro.eggwars.resources.centeredmessages;

/**
 * Pixel widths of the characters of the client's default chat font, grouped by width. Bold text
 * draws every glyph but the space one pixel wider.
 */
public enum DefaultFontInfo {

    SPACE(3, " "),
    WIDTH_1(1, "!,.:;|i'"),
    WIDTH_2(2, "l`"),
    WIDTH_3(3, "I[]t"),
    WIDTH_4(4, "fk<>()\"*{}"),
    WIDTH_6(6, "@~"),
    DEFAULT(5, "");

    private final int length;
    private final String characters;

    DefaultFontInfo(int length, String characters) {
        this.length = length;
        this.characters = characters;
    }

    public int getLength() {
        return length;
    }

    public int getBoldLength() {
        return this == SPACE ? length : length + 1;
    }

    public static DefaultFontInfo getDefaultFontInfo(char c) {
        for (DefaultFontInfo info : values()) {
            if (info.characters.indexOf(c) >= 0) return info;
        }
        return DEFAULT;
    }
}
