/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Array helpers.
 */
package com.zhusx.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class _Arrays {

    /**
     * A new modifiable list holding the given items.
     */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
