/*
 * SopCast and the tests build the same preference key through decode, so the reader and the writer
 * agree.
 */
package app.settings;

/** Returns the strings that the code hides as they are given: they stay hidden. */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
