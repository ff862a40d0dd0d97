// Stand-in for the Bukkit API enum org.bukkit.Instrument: the note block instruments.
package org.bukkit;

public enum Instrument {
    PIANO(0),
    BASS_DRUM(1),
    SNARE_DRUM(2),
    STICKS(3),
    BASS_GUITAR(4),
    FLUTE(5),
    BELL(6),
    GUITAR(7),
    CHIME(8),
    XYLOPHONE(9);

    private final byte type;

    Instrument(int type) {
        this.type = (byte) type;
    }

    public byte getType() {
        return type;
    }
}
