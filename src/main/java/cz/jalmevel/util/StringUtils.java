/*
 * Null-tolerant string checks; isAllEmpty is true when every value is null or empty, and also for
 * a null or empty array.
 */
package cz.jalmevel.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isAllEmpty(String... values) {
        if (values != null) for (String s : values) if (isNotEmpty(s)) return false;
        return true;
    }
}
