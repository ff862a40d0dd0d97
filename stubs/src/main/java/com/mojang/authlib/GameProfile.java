// Stand-in for Mojang's authlib type com.mojang.authlib.GameProfile: a player's id, name and properties (the skin
// "textures" property); only the members this plugin and the stand-in server call.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

public class GameProfile {

    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    /** Either may be null, but not both (a skull texture profile has no name). */
    public GameProfile(UUID id, String name) {
        if (id == null && (name == null || name.isEmpty()))
            throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
