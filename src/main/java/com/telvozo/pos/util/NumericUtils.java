package com.telvozo.pos.util;

public class NumericUtils {

    /**
     * Rounds half up to a whole number, so 1234.5 gives 1235.
     */
    public static double round(double value) {
        // Negative halves go up too: -2.5 gives -2, and 2.5 gives 3.
        return Math.floor(value + 0.5);
    }
}
