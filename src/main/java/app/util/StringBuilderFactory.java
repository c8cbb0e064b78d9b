/*
 * Returns a new StringBuilder that starts with the given text.
 */
package app.util;

public class StringBuilderFactory {
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
