/*
 * Creates skull item stacks that show a chosen head, from a player name, a texture URL or a ready
 * texture value. Instances wrap one ItemStack and set its owner fluently. The static helpers build
 * a fresh stack and, by reflection, put a GameProfile with a "textures" property into the skull
 * meta.
 */
package es.zalmetro.eggwars.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class SkullBuilder {
	
    public ItemStack skull;

    public SkullBuilder() {
    	this.skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
    }

    
    /**
     * Wraps the given stack as is. setOwner later casts its meta to SkullMeta, so the stack must
     * be a skull item.
     */
    public SkullBuilder(ItemStack itemStack) {
        skull = itemStack;
        
    }

    public ItemStack getSkull() {
        return skull;
    }

    public SkullBuilder setOwner(String playerName) {
    	
    	SkullMeta meta = (SkullMeta) this.skull.getItemMeta();
    	meta.setOwner(playerName);
    	this.skull.setItemMeta(meta);
        return this;
    }
    
    public static ItemStack getSkullByURL(String url) {
    	
    	ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
    	if(url.isEmpty()) return skull;
    	SkullMeta headMeta = (SkullMeta) skull.getItemMeta();
        
        GameProfile profile = new GameProfile(UUID.fromString("1f8fa9c5-f71a-491f-8066-8fb7c6161905"), null);

        // The URL is wrapped in a textures JSON object and Base64-encoded with B64 to form the
        // property value.
        byte[] encodedData = B64.encode(String.format("{textures:{SKIN:{url:\"%s\"}}}", url).getBytes()).getBytes();
        profile.getProperties().put("textures", new Property("textures", new String(encodedData)));

        Field profileField = null;
        try
        {
            // Looked up on the runtime meta class. If the field is missing or inaccessible, the
            // trace is printed and a skull without the profile is returned.
            profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        }
        catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error)
        {
            error.printStackTrace();
        }

        skull.setItemMeta(headMeta);

        return skull;
    	
    }
    
    public static ItemStack getSkullByTexture(String texture) {
    	
    	ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
    	if(texture.isEmpty()) return skull;
    	SkullMeta headMeta = (SkullMeta) skull.getItemMeta();
        
        // Each call gets a random profile id. The texture string is stored unchanged as the
        // property value, so it must already be encoded.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);

        profile.getProperties().put("textures", new Property("textures", new String(texture.getBytes())));

        Field profileField = null;
        try
        {
            profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        }
        catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error)
        {
            error.printStackTrace();
        }

        skull.setItemMeta(headMeta);

        return skull;
    	
    }
    
    public static ItemStack getSkull(String name) {
    	// Routes by form: an http: or https: prefix in any case means a texture URL, up to 16
    	// characters means a player name, and anything longer means a texture value. For example,
    	// "abc" sets the owner abc.
    	if(name.toLowerCase().startsWith("http:")||name.toLowerCase().startsWith("https:")) {
    		return getSkullByURL(name);
    	}else if(name.length() <= 16){ 
    		return  new SkullBuilder().setOwner(name).getSkull();
    	}else {
    		return getSkullByTexture(name);
    	}
    }
    
}
