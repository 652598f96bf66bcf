/*
 * Static predicates that treat null the same as empty, so callers can test a string or list
 * without a separate null check first.
 */
package app.pacman.util;

import java.util.List;

/**
 * Null and emptiness checks used by the scheduler and executor.
 */
public class ValueChecks {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
