package common.util.text.helper;

/**
 * Starts a StringBuilder that already holds the given text.
 */
public class StringHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
