/*
 * Formats a count as a short display string, scaling large values to 万 or 亿 units with at most one
 * decimal place.
 */
package com.sydenex.user.utils;

import java.text.DecimalFormat;

public class NumUtils {

    public static String numberFilter(int count){
        String string;
        if (count > 9999 && count <= 999999) {
            DecimalFormat decimalFormat = new DecimalFormat("##.#");
            string = decimalFormat.format(count / 10000f) + "万";
        } else if (count > 999999 && count <= 99999999) {
            // Integer division truncates here, so 1234567 gives "123万" with no decimal.
            string = count / 10000 + "万";
        } else if (count > 99999999) {
            DecimalFormat decimalFormat = new DecimalFormat("##.#");
            string = decimalFormat.format(count / 100000000f) + "亿";
        } else {
            string = count + "";
        }
        return string;
    }

}
