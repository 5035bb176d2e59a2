/*
 * Checks an 18-character Chinese resident ID number. The first two digits must be a known province
 * code, the year, month and day fields must fall in range, and the last character must equal the
 * check code computed from the first 17 digits. calculateCheckCode weights each digit by a power
 * of two modulo 11 using powerOfTwo, and the province table is built lazily on first use.
 */
package com.ixdelin.mobile.module.common.helper;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdCardUtil {
    // 校验码
    private static String[] checkCodes = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
    /* 省份代码 */
    private static Hashtable<String, String> cityCodes;

    /**
     * Matches a string made only of ASCII digits; it is applied to one character at a time.
     */
    static private Pattern numericPattern = Pattern.compile(
            "^[\\d]*$");

    /**
     * check id
     * @param idCardNb the 18-digit id card number
     * @return true if the id is valid
     */
    public static boolean isValidIdCard(String idCardNb) {
        if(TextUtils.isEmpty(idCardNb))
            return false;
        if(idCardNb.length() != 18)
            return false;

        // The province code is the first two characters, e.g. "11" passes and "10" fails.
        if(!isValidProvinceCode( idCardNb.substring(0, 2) )) {
            return false;
        }

        try {
            int year = Integer.parseInt(idCardNb.substring(6, 10));
            // The year must lie from 1900 to the current calendar year; a non-numeric field throws
            // NumberFormatException and ends up as false.
            if (year < 1900
                    || year > Calendar.getInstance().get(
                    Calendar.YEAR)) {
                return false;
            }

            int month = Integer.parseInt(idCardNb.substring(10, 12));
            if (month == 0 || month > 12) {
                return false;
            }

            int day = Integer.parseInt(idCardNb.substring(12, 14));
            // The day is only checked against 1 to 31, without regard to the month.
            if (day == 0 || day > 31) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        String checkCode = idCardNb.substring(17, 18);
        String checkCode2 = calculateCheckCode(idCardNb.substring(0, 17));
        // equalsIgnoreCase lets a lowercase x match the check code "X"; a non-digit among the
        // first 17 characters makes the computed code empty, which never matches.
        return checkCode2.equalsIgnoreCase(checkCode);
    }

    private static String calculateCheckCode(String idCardNb) {

        String[] iwi = new String[17];

        for(int idx=0; idx<17; idx++) {
            String middle = idCardNb.substring(idx, idx+1);

            if (!numericPattern.matcher(middle).matches()) {
                return "";
            }

            iwi[idx] = middle;
        }

        int power = 0;
        for (int idx = 0; idx < iwi.length; idx++) { // 从后往前循环
            // The digit idx places from the right gets weight 2^(idx+1) mod 11: the 17th digit
            // gets 2, and the first digit gets 2^17 mod 11 = 7.
            int iw = powerOfTwo(idx + 1) % 11; // 权值-.-
            power += Integer.parseInt(iwi[iwi.length - idx - 1]) * iw;
        }

        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the check code is "X".
        power = power % 11;

        return checkCodes[power];
    }

    private static boolean isValidProvinceCode(String id1) {
        Hashtable<String, String> t = getProvinceCodes();
        return t.containsKey(id1);
    }

    private static Hashtable<String, String> getProvinceCodes() {

        if (cityCodes == null) {
            cityCodes = new Hashtable<String, String>();
            cityCodes.put("11", "北京");
            cityCodes.put("12", "天津");
            cityCodes.put("13", "河北");
            cityCodes.put("14", "山西");
            cityCodes.put("15", "内蒙古");
            cityCodes.put("21", "辽宁");
            cityCodes.put("22", "吉林");
            cityCodes.put("23", "黑龙江");
            cityCodes.put("31", "上海");
            cityCodes.put("32", "江苏");
            cityCodes.put("33", "浙江");
            cityCodes.put("34", "安徽");
            cityCodes.put("35", "福建");
            cityCodes.put("36", "江西");
            cityCodes.put("37", "山东");
            cityCodes.put("41", "河南");
            cityCodes.put("42", "湖北");
            cityCodes.put("43", "湖南");
            cityCodes.put("44", "广东");
            cityCodes.put("45", "广西");
            cityCodes.put("46", "海南");
            cityCodes.put("50", "重庆");
            cityCodes.put("51", "四川");
            cityCodes.put("52", "贵州");
            cityCodes.put("53", "云南");
            cityCodes.put("54", "西藏");
            cityCodes.put("61", "陕西");
            cityCodes.put("62", "甘肃");
            cityCodes.put("63", "青海");
            cityCodes.put("64", "宁夏");
            cityCodes.put("65", "新疆");
            cityCodes.put("71", "台湾");
            cityCodes.put("81", "香港");
            cityCodes.put("82", "澳门");
        }
        return cityCodes;
    }

    /**
     * Shifts 1 left j times, giving 2^j. j of 0 or less returns 1, j = 31 wraps to
     * Integer.MIN_VALUE and larger j gives 0; the check code only needs j up to 17.
     */
    public static int powerOfTwo(int j) {
        int rc = 1;
        for (int i = 0; i < j; i++) {
            rc <<= 1; // *2
        }
        return rc;
    }
}
