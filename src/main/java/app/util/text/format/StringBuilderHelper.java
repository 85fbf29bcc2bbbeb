package app.util.text.format;

/**
 * Starts a StringBuilder that already holds the given text.
 */
public class StringBuilderHelper {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
