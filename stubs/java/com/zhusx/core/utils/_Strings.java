/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * String helpers.
 */
package com.zhusx.core.utils;

public class _Strings {

    /**
     * True for a mainland China mobile number: 11 digits, starting with 13 to 19.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }
}
