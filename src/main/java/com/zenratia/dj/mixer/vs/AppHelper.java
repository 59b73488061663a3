/*
 * Holds a shared, mutable start flag and a StringBuilder seeding helper.
 */
package com.zenratia.dj.mixer.vs;

public class AppHelper {
    public static boolean Is_First = true;

    public static StringBuilder startBuilder(String s) {
        // A null argument appends the text "null" instead of throwing.
        return new StringBuilder().append(s);
    }
}
