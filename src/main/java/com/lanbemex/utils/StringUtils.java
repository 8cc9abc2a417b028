/*
 * Cuts a price string at its last dot, without rounding.
 */
package com.lanbemex.utils;

public class StringUtils {

    /*
    * 取到小数点之前的值
    * */

    public static String getPriceInt(String price_real) {
        if (price_real != null) {
            if (price_real.contains(".")) {
                int lastIndexOf = price_real.lastIndexOf(".");
                // A dot at index 0 is kept, so ".5" stays ".5"; "12.50" becomes "12", and null
                // returns null.
                if (0 != lastIndexOf) {
                    price_real = price_real.substring(0, lastIndexOf);
                }
            }
        }
        return price_real;
    }
}
