/*
 * Turns gram amounts into display strings and unit labels, with trailing zeros removed. Unit code
 * 1 divides by 1000 and is labeled kg, and code 2 is labeled g.
 */
package com.ixdelin.mobile.module.business.cart;

public class UnitConverter {

    /**
     * Only strings with a dot after the first character are trimmed, for example "2.500" becomes
     * "2.5" and "3.0" becomes "3"; "100" has no dot and stays unchanged.
     */
    public static String trimTrailingZeros(String str) {
        if (str != null && str.indexOf(".") > 0) {
            // The pattern is anchored at the end, so it removes the whole run of trailing zeros.
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    /**
     * 将以克为单位的重量转换为指定的单位
     */
    public static String formatAmount(long weightUnitAmount, int unit) {
        // Only unit 1 divides by 1000, so 1500 with unit 1 gives "1.5", and 2000 gives "2.0",
        // trimmed to "2"; any other unit keeps the gram value.
        double amount = weightUnitAmount;
        switch (unit) {
            case 1:
                amount = amount / 1000d;
                break;
        }
        String amountStr = String.valueOf(amount);
        amountStr=trimTrailingZeros(amountStr);
        return amountStr;
    }

    /**
     * 按指定单位换算重量，未知单位返回0
     */
    public static double convertToUnit(int unit, double weight) {
        // Unit 1 divides by 1000, unit 2 keeps the weight, and any other code yields 0.
        switch (unit) {
            case 1:
                weight = weight / 1000;
                break;
            case 2:
                break;
            default:
                weight = 0;
        }
        return weight;
    }

    public static String getUnitName(int unit) {
        // Codes other than 2 get "kg".
        String unitText = "kg";
        switch (unit) {
            case 1:
                unitText = "kg";
                break;
            case 2:
                unitText = "g";
                break;
        }
        return unitText;
    }

}
