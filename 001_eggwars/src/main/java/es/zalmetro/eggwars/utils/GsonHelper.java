package es.zalmetro.eggwars.utils;

import java.io.Reader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Reads player JSON files: typed getters with defaults, and converters that fail with a message
 * naming what was expected.
 */
public class GsonHelper {

	public static JsonElement parse(Reader reader) {
		return JsonParser.parseReader(reader);
	}

	public static JsonObject convertToJsonObject(JsonElement element, String what) {
		if (element == null || !element.isJsonObject())
			throw new JsonSyntaxException("Expected " + what + " to be an object, was " + element);
		return element.getAsJsonObject();
	}

	public static String convertToString(JsonElement element, String what) {
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString())
			throw new JsonSyntaxException("Expected " + what + " to be a string, was " + element);
		return element.getAsString();
	}

	public static int getAsIntOrDefault(JsonObject object, String key, int def) {
		JsonElement element = object.get(key);
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber())
			return def;
		return element.getAsInt();
	}

	public static String getAsStringOrDefault(JsonObject object, String key, String def) {
		JsonElement element = object.get(key);
		if (element == null || !element.isJsonPrimitive())
			return def;
		return element.getAsString();
	}

	public static boolean getAsBooleanOrDefault(JsonObject object, String key, boolean def) {
		JsonElement element = object.get(key);
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean())
			return def;
		return element.getAsBoolean();
	}

	public static JsonArray getAsJsonArray(JsonObject object, String key, JsonArray def) {
		JsonElement element = object.get(key);
		if (element == null || !element.isJsonArray())
			return def;
		return element.getAsJsonArray();
	}
}
