package es.zalmetro.eggwars.serializers;

/**
 * Turns values of one type into single-line text for config files and back. Null gives null both
 * ways, and text that is not a stored value of the type deserializes to null.
 */
public interface Serializer<T> {

	String serialize(T value);

	T deserialize(String text);
}
