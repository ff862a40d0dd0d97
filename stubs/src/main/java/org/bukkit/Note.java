// Stand-in for the Bukkit API type org.bukkit.Note: a note block pitch, 0 (F#) to 24 (F# two octaves up).
package org.bukkit;

public class Note {
    private final byte note;

    public Note(int note) {
        if (note < 0 || note > 24) {
            throw new IllegalArgumentException("The note value has to be between 0 and 24.");
        }
        this.note = (byte) note;
    }

    public byte getId() {
        return note;
    }

    public int getOctave() {
        return note / 12;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Note && ((Note) obj).note == note;
    }

    @Override
    public int hashCode() {
        return note;
    }
}
