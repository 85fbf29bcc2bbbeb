package app.util.text.builder;

/**
 * Starts a StringBuilder that already holds the given text.
 */
public class StringBuilders {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
