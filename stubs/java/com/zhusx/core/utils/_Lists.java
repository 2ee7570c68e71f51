/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * List helpers.
 */
package com.zhusx.core.utils;

import java.util.List;

public class _Lists {

    /**
     * True for null or an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
