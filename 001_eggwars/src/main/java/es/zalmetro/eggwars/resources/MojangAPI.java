package es.zalmetro.eggwars.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Name and skin lookups at Mojang's web services. The addresses come from ewConfig.yml
 * (mojang.profilesUrl, mojang.sessionUrl; Mojang's by default). Blocking: call off the main
 * thread. Any failure, unknown name or missing network gives null.
 */
public class MojangAPI {
	private static final String PROFILES_URL = "https://api.mojang.com/users/profiles/minecraft/";
	private static final String SESSION_URL = "https://sessionserver.mojang.com/session/minecraft/profile/";
	private static final int TIMEOUT = 3000;

	/**
	 * The account id of the premium player with this name, as 32 hex digits without dashes.
	 */
	public static String getUUID(String playerName) {
		JsonObject answer = get(setting("mojang.profilesUrl", PROFILES_URL) + encode(playerName));
		return answer == null || !answer.has("id") ? null : answer.get("id").getAsString();
	}

	/**
	 * The signed "textures" property of the account's skin, as a com.mojang.authlib Property.
	 */
	public static Object getSkinProperty(String playerName, String uuid) {
		if (uuid == null)
			return null;
		JsonObject answer = get(setting("mojang.sessionUrl", SESSION_URL) + encode(uuid.replace("-", "")) + "?unsigned=false");
		if (answer == null || !answer.has("properties"))
			return null;
		for (JsonElement element : answer.getAsJsonArray("properties")) {
			JsonObject property = element.getAsJsonObject();
			if ("textures".equals(property.get("name").getAsString()))
				return new Property("textures", property.get("value").getAsString(),
						property.has("signature") ? property.get("signature").getAsString() : null);
		}
		return null;
	}

	private static String setting(String key, String defaultValue) {
		try {
			return ManagerUtils.getManager(FileManager.class).getConfig().getConfig().getString(key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * The JSON object answered with status 200, or null.
	 */
	private static JsonObject get(String address) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != 200)
				return null;
			try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				JsonElement element = JsonParser.parseReader(reader);
				return element.isJsonObject() ? element.getAsJsonObject() : null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
