/*
 * Converts between display units and between cents and yuan, formats prices, points, counts and
 * file sizes, and mostly works by rewriting the text a TextView already holds. The price helpers
 * read the view's current text as a template and swap the ¥ or ￥ symbol for the money_unit string
 * resource. They then substitute or locate the numbers and lay AbsoluteSizeSpan, StyleSpan and
 * ForegroundColorSpan ranges over the result before writing it back. Because they parse getText(),
 * the caller must set the template text first, and each call replaces the view's text with a new
 * span set. In every helper that swaps symbols, a half-width ¥ wins, and the full-width ￥ is
 * replaced only when no ¥ is present.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Product;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单位转换相关类
 */
public class PriceText {
    /**
     * Fallback level id used by setDistributionText when the account's level id is not an Integer;
     * because it is negative, the level check then hides the view.
     */
    private static int unsetValue = -1;

    /**
     * dp转为px
     *
     * @param context  全局context
     * @param dpValues 输入单位dp
     * @return 输出单位px
     */
    public static int dpToPx(Context context, int dpValues) {
        // applyDimension returns a float and the cast truncates toward zero, so fractional pixels
        // are dropped; at density 2.625, 10dp gives 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValues, context.getResources().getDisplayMetrics());
    }

    /**
     * px转成dp
     *
     * @param context 全局context
     * @param pxValue 输出单位px
     * @return 输出单位dp
     */
    public static int pxToDp(Context context, int pxValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp for non-negative input; at
        // density 3, 100px gives 33.83 and returns 34.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 全局context
     * @return 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context 全局context
     * @return 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 人民币由分转元
     *
     * @param cents 单位为分的人民币
     * @return BigDecimal 单位为元的人民币
     */
    public static BigDecimal centsToYuan(long cents) {
        // Dividing by 100 always has a finite decimal result, so divide without a MathContext
        // never throws here; 1999 becomes 19.99 and 500 becomes 5.
        return (new BigDecimal(cents)).divide(new BigDecimal(100));
    }

    /**
     * 人民币由元转分
     *
     * @param yuan 单位为元的人民币
     * @return BigDecimal 单位为分的人民币
     */
    public static BigDecimal yuanToCents(String yuan) {
        // The String constructor throws NumberFormatException for text that is not a plain decimal
        // number; the product keeps the input's scale, so "19.99" yields 1999.00 rather than 1999.
        return (new BigDecimal(yuan)).multiply(new BigDecimal(100));
    }

    /**
     * 人民币由分转元
     *
     * @param cents 单位为分的人民币
     * @return BigDecimal 单位为元的人民币
     */
    public static BigDecimal centsToYuanDouble(double cents) {
        // new BigDecimal(double) takes the exact binary value of the double, so a fractional input
        // can carry many digits; dividing by 100 still terminates. NaN or infinite input throws
        // NumberFormatException.
        return (new BigDecimal(cents)).divide(new BigDecimal(100));
    }

    /**
     * 设置物品的价格
     *
     * @param product 物品
     */
    public static void setProductPrice(TextView priceText, Product product) {
        // In the points shop the integral-shop cash price is shown instead of the regular price,
        // and the same flag is passed on so the points layouts of setIntegralPriceSpans are used.
        long price = product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice();
        setPriceWithIntegral(priceText, product.isIntegralShopFlag(), product.getIntegralShopAmount(), price);
    }

    /**
     * 设置物品的价格+积分
     *
     * @param priceText 显示用的TextView
     * @param item      物品
     */
    public static void setItemPrice(TextView priceText, int priceColor, boolean integralShopFlag, Item item) {
        // Passes the caller's colour resource straight through, unlike setPriceWithIntegral, which
        // fixes the highlight to text_color_high_light.
        setIntegralPriceSpans(priceText, priceColor, integralShopFlag, item.getIntegralShopAmount(), item.getPrice());
    }

    /**
     * 设置物品的积分信息
     *
     * @param integralText TextView
     * @param course       物品
     */
    public static void setIntegralPrice(TextView integralText, Product course) {
        // A cash price of 0 sends flagged products to the points-only layout of
        // setIntegralPriceSpans; unflagged products fall through to replaceMoneyUnitStyled, so the
        // amount is not shown.
        setPriceWithIntegral(integralText, course.isIntegralShopFlag(), course.getIntegralShopAmount(), 0);
    }

    /**
     * 设置物品的积分+现金用一个版本替换，使用变量解决
     *
     * @param priceText 用于显示的TextView
     * @param amount    积分数量
     * @param price     现金数量  以分为单位
     */
    public static void setPriceWithIntegral(TextView priceText, boolean integralShopFlag, int amount, long price) {
        setIntegralPriceSpans(priceText, R.color.text_color_high_light, integralShopFlag, amount, price);
    }

    /**
     * 设置物品的积分+现金用一个版本替换，使用变量解决
     *
     * @param priceText 用于显示的TextView
     * @param color     颜色资源id
     * @param amount    积分数量
     */
    public static void setIntegralPriceSpans(TextView priceText, int color, boolean integralShopFlag, int amount, long price) {
        // When the flag is set, one of three layouts is built from the view's current text: cash
        // plus points, cash only, or points only, chosen by whether price and amount are positive.
        // Without the flag the text is only restyled by replaceMoneyUnitStyled with the integer
        // part bold.
        if (integralShopFlag) {
            String replaceStr;
            String oldStr = priceText.getText().toString();
            String integralShopTxt = priceText.getResources().getString(R.string.product_integral_mall_txt);
            String moneyUnit = priceText.getResources().getString(R.string.money_unit);
            if (oldStr.contains("¥")) {
                replaceStr = oldStr.replace("¥", moneyUnit);
            } else {
                replaceStr = oldStr.replace("￥", moneyUnit);
            }
            ToastUtils.logNum("unit.length : " + moneyUnit.length());

            int hightColor = priceText.getResources().getColor(color);
            // Cents become yuan with two decimals, so 1250 formats as 12.50 and 5 as 0.05; the
            // cash branches below rely on the '.' this puts in the number.
            String moneyStr = String.format("%1$.2f", centsToYuan(price));
            // AbsoluteSizeSpan is built with dip set to true, so the pixel text size is turned
            // into dp first; at density 3 a 42px text is 14, giving a small size of 9 (9.8
            // truncated) and a large size of 16 (16.8 truncated).
            double textSizeSp = priceText.getTextSize() / priceText.getResources().getDisplayMetrics().density;
            int normalSize = (int) (textSizeSp * 0.7);
            int biggerSize = (int) (textSizeSp * 1.2);
            if (price > 0) {
                if (amount > 0) {
                    // Every number in the template, with or without decimals, is replaced by the
                    // same money-plus-points text. If the template has no digits, nothing is
                    // substituted and none of the patterns below match, so no spans are added.
                    String content = replaceStr.replaceAll("(\\d+(\\.\\d+)?)", moneyStr + "+" + amount + integralShopTxt);
                    ToastUtils.logNum("content : " + content);
                    int lastIndex = content.length();
                    SpannableString spannableString = new SpannableString(content);
                    // This is the first '.' anywhere in content, which is the money value's
                    // decimal point only when the template has no earlier dot. Example with a
                    // one-character unit U, price 1250 and amount 300: content is U12.50+300
                    // followed by the points text, the dot is at 3, the money match spans 1 to 6
                    // and the points digits span 7 to 10.
                    int moneyIndex = content.indexOf(".");

                    // 添加人民币价格大小和加粗
                    int moneyValueStart = 0;
                    int moneyValueEnd = 0;
                    Pattern patternTemp = Pattern.compile("(\\d+\\.\\d+)");
                    Matcher matcherTemp = patternTemp.matcher(content);
                    if (matcherTemp.find()) {
                        moneyValueStart = matcherTemp.start();
                        moneyValueEnd = matcherTemp.end();
                        ToastUtils.logNum("moneyValueStart : " + moneyValueStart);
                        ToastUtils.logNum("moneyValueEnd : " + moneyValueEnd);
                        // The unit is shrunk from its first occurrence up to the money digits; the
                        // checks skip this when the money starts the string or the unit is empty
                        // or absent.
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit) && content.contains(moneyUnit)) {
                            spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), content.indexOf(moneyUnit), moneyValueStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // Bold covers the whole money value, including its decimals, while only
                        // the decimals and the plus sign are shrunk further down.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), moneyValueStart, moneyValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // 添加积分大小和加粗
                    int integralValueEnd = 0;
                    Pattern pattern = Pattern.compile("\\+(\\d+)");
                    Matcher matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        // The match starts at the '+', so one is added to point at the first digit
                        // of the points amount.
                        int integralValueStart = matcher.start() + 1;
                        integralValueEnd = matcher.end();
                        ToastUtils.logNum("integralValueStart : " + integralValueStart);
                        ToastUtils.logNum("integralValueEnd : " + integralValueEnd);
                        // From the money's decimal point to the points digits (".50+" in the
                        // example) is shrunk, the points digits are enlarged and made bold, and
                        // the points text after them is shrunk to the end of the string.
                        spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), moneyIndex, integralValueStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(biggerSize, true), integralValueStart, integralValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), integralValueStart, integralValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), integralValueEnd, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // The highlight runs from the unit before the money to the end of the points
                    // text, which is 0 to 10 plus that text's length in the example. The bounds
                    // check skips colouring when the range is empty or outside content, since
                    // setSpan throws on such ranges.
                    int hightColorStart = moneyValueStart - moneyUnit.length();
                    int hightColorEnd = integralValueEnd + integralShopTxt.length();
                    ToastUtils.logNum("hightColorStart : " + hightColorStart);
                    ToastUtils.logNum("hightColorEnd : " + hightColorEnd);
                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= content.length()) {
                        spannableString.setSpan(new ForegroundColorSpan(hightColor), hightColorStart, hightColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    priceText.setText(spannableString);
                } else {
                    // With no points, each number becomes the money value alone, e.g. U12.50.
                    String content = replaceStr.replaceAll("(\\d+(\\.\\d+)?)", moneyStr);
                    ToastUtils.logNum("content : " + content);
                    int lastIndex = content.length();
                    SpannableString spannableString = new SpannableString(content);
                    int moneyIndex = content.indexOf(".");

                    // 添加人民币大小和加粗
                    Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
                    Matcher matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        int moneyValueStart = matcher.start();
                        int moneyValueEnd = matcher.end();
                        ToastUtils.logNum("moneyValueStart : " + moneyValueStart);
                        ToastUtils.logNum("moneyValueEnd : " + moneyValueEnd);
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit)) {
                            // Here the unit is taken to sit directly before the digits, so
                            // moneyUnit.length() characters back from the money start are shrunk.
                            spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), moneyValueStart - moneyUnit.length(), moneyValueStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), moneyValueStart, moneyValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The shrink from the first '.' to the end overlaps the bold span, so the
                        // decimals render small and bold while the integer part keeps full size
                        // and bold.
                        spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), moneyIndex, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The colour covers the unit and the money, 0 to 6 for U12.50.
                        int hightColorStart = moneyValueStart - moneyUnit.length();
                        int hightColorEnd = moneyValueEnd;
                        ToastUtils.logNum("hightColorStart : " + hightColorStart);
                        ToastUtils.logNum("hightColorEnd : " + hightColorEnd);
                        if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= content.length()) {
                            spannableString.setSpan(new ForegroundColorSpan(hightColor), hightColorStart, hightColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    priceText.setText(spannableString);
                }
            } else {
                // With no cash, each number becomes the amount plus the points text and every unit
                // occurrence is removed; amount 300 gives 300 followed by the points text, with
                // its digits at 0 to 3. The amount is not checked, so 0 is shown as 0 points.
                String content = replaceStr.replaceAll("(\\d+(\\.\\d+)?)", amount + integralShopTxt).replace(moneyUnit, "");
                ToastUtils.logNum("content : " + content);
                int lastIndex = content.length();
                SpannableString spannableString = new SpannableString(content);

                // 添加积分大小和加粗
                Pattern pattern = Pattern.compile("(\\d+)");
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    int integralValueStart = matcher.start();
                    int integralValueEnd = matcher.end();
                    ToastUtils.logNum("integralValueStart : " + integralValueStart);
                    ToastUtils.logNum("integralValueEnd : " + integralValueEnd);
                    // The amount digits are enlarged and made bold, everything after them is
                    // shrunk, and the colour covers the digits plus the points text.
                    spannableString.setSpan(new AbsoluteSizeSpan(biggerSize, true), integralValueStart, integralValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), integralValueStart, integralValueEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), integralValueEnd, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int hightColorStart = integralValueStart;
                    int hightColorEnd = integralValueEnd + integralShopTxt.length();
                    ToastUtils.logNum("hightColorStart : " + hightColorStart);
                    ToastUtils.logNum("hightColorEnd : " + hightColorEnd);
                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= content.length()) {
                        spannableString.setSpan(new ForegroundColorSpan(hightColor), hightColorStart, hightColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                priceText.setText(spannableString);
            }
        } else {
            replaceMoneyUnitStyled(priceText, true);
        }
    }

    public static void replaceMoneyUnit(TextView textView) {
        // Same symbol swap and small unit and decimals as the styled variant, with no bold.
        replaceMoneyUnitStyled(textView, false);
    }

    /**
     * 替换货币符号，缩小单位和小数部分字号，boldFirst 为 true 时整数部分及小数点加粗
     *
     * @param textView 用于显示的TextView
     */
    public static void replaceMoneyUnitStyled(TextView textView, boolean boldFirst) {
        String oldStr = textView.getText().toString();
        String replaceStr;
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        if (oldStr.contains("¥")) {
            replaceStr = oldStr.replace("¥", moneyUnit);
        } else {
            replaceStr = oldStr.replace("￥", moneyUnit);
        }
        double textSizeSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        int normalSizeSp = (int) (textSizeSp * 0.7);
        SpannableString spannableString = new SpannableString(replaceStr);
        ToastUtils.logNum("replaceUnit content : " + replaceStr);

        int unitIndex = 0;
        // Each occurrence of the unit is shrunk, and the search resumes one character past the
        // last hit. The empty check is what ends the loop for an empty unit, because indexOf of an
        // empty string never returns -1.
        while (!TextUtils.isEmpty(moneyUnit) && replaceStr.indexOf(moneyUnit, unitIndex) > -1) {
            int unitIndexFrom = replaceStr.indexOf(moneyUnit, unitIndex);
            unitIndex = unitIndexFrom + 1;
            if (unitIndexFrom >= 0 && unitIndexFrom < replaceStr.length()) {
                spannableString.setSpan(new AbsoluteSizeSpan(normalSizeSp, true), unitIndexFrom, unitIndexFrom + moneyUnit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        int decimalIndex = 0;

        // Each '.' plus the next two characters is shrunk, so 12.50 keeps 12 at full size and
        // renders .50 small. When those two characters are not all digits the range loses one, so
        // 12.5元 shrinks only .5, and a trailing '.' is shrunk alone.
        while (replaceStr.indexOf(".", decimalIndex) > -1) {
            int decimalIndexFrom = replaceStr.indexOf(".", decimalIndex);
            decimalIndex = decimalIndexFrom + 1;
            if (decimalIndexFrom >= 0 && decimalIndexFrom < replaceStr.length()) {
                int indexTo = decimalIndex + 2;
                if (indexTo > replaceStr.length()) {
                    indexTo = replaceStr.length();
                }

                if (decimalIndex < indexTo) {
                    String decimalLastContent = replaceStr.substring(decimalIndex, indexTo);
                    if (!TextUtils.isDigitsOnly(decimalLastContent)) {
                        indexTo = indexTo - 1;
                    }
                }

                spannableString.setSpan(new AbsoluteSizeSpan(normalSizeSp, true), decimalIndexFrom, indexTo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (boldFirst) {
            // Digit runs ending in '.' are bolded, so for 12.50 the span covers "12."; numbers
            // without a decimal point are not bolded.
            Pattern pattern = Pattern.compile("(\\d+\\.)");
            Matcher matcher = pattern.matcher(replaceStr);
            while (matcher.find()) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Resizes, and optionally bolds, the integer part of a price, with sizeTag scaling the view's
     * text size; 1.5 on a 16dp text gives 24.
     */
    public static void setUnitSizeSpan(TextView textView, float sizeTag, boolean boldFirst) {
        String oldStr = textView.getText().toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        int index = 0;
        boolean show = false;
        if (oldStr.contains("¥")) {
            // index is the symbol's position in the text before the swap, and the span below
            // starts one past it.
            index = oldStr.indexOf("¥");
            oldStr = oldStr.replace("¥", moneyUnit);
            show = true;
        } else if (oldStr.contains("￥")) {
            index = oldStr.indexOf("￥");
            oldStr = oldStr.replace("￥", moneyUnit);
            show = true;
        }
        if (TextUtils.isEmpty(moneyUnit)) {
            index += 1;
        }
        // With an empty money_unit the symbol has been deleted, so the text is styled as if it had
        // none, from the start up to the first '.'.
        if (TextUtils.isEmpty(moneyUnit)) {
            show = false;
        }
        float textSizeSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        int sizeSp = (int) (textSizeSp * sizeTag);
        SpannableString spannableString = new SpannableString(oldStr);
        int index1 = oldStr.indexOf(".");
        if (show) {
            // The span ends at the first '.', so ¥12.50 resizes 12; with no '.' nothing is styled
            // and only the swapped text is written back.
            if (index >= 0 && index < oldStr.length() && index1 >= 0 && index1 < oldStr.length()) {
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), index + 1, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (boldFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 1, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (index1 >= 0) {
            // Without a symbol, everything before the first '.' is resized.
            spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (boldFirst) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Resizes everything up to and including the symbol position and everything from the first '.'
     * onward, leaving the integer part at full size and optionally bold, so ¥12.50 shrinks ¥ and
     * .50. With no symbol, or an empty money_unit, the text is written back without spans.
     */
    public static void setDecimalSizeSpan(TextView textView, float sizeTag, boolean boldFirst) {
        String oldStr = textView.getText().toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        int index = 0;
        boolean show = false;
        if (oldStr.contains("¥")) {
            index = oldStr.indexOf("¥");
            oldStr = oldStr.replace("¥", moneyUnit);
            show = true;
        } else if (oldStr.contains("￥")) {
            index = oldStr.indexOf("￥");
            oldStr = oldStr.replace("￥", moneyUnit);
            show = true;
        }
        if (TextUtils.isEmpty(moneyUnit)) {
            index += 1;
        }
        if (TextUtils.isEmpty(moneyUnit)) {
            show = false;
        }
        float textSizeSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        int sizeSp = (int) (textSizeSp * sizeTag);
        SpannableString spannableString = new SpannableString(oldStr);
        int index1 = oldStr.indexOf(".");
        if (show) {
            if (index >= 0 && index < oldStr.length() && index1 >= 0 && index1 < oldStr.length()) {
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), index1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (boldFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 1, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Resizes, and optionally bolds, everything after the first unit occurrence, or the whole text
     * when no symbol was present or money_unit is empty.
     */
    public static void setSuffixSizeSpan(TextView textView, float sizeTag, boolean boldFirst) {
        String oldStr = textView.getText().toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        boolean show = false;
        if (oldStr.contains("¥")) {
            oldStr = oldStr.replace("¥", moneyUnit);
            show = true;
        } else if (oldStr.contains("￥")) {
            oldStr = oldStr.replace("￥", moneyUnit);
            show = true;
        }
        if (TextUtils.isEmpty(moneyUnit)) {
            show = false;
        }
        float textSizeSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        int sizeSp = (int) (textSizeSp * sizeTag);
        SpannableString spannableString = new SpannableString(oldStr);
        if (show) {
            int index = oldStr.indexOf(moneyUnit);
            if (index >= 0 && index < oldStr.length()) {
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), index + 1, oldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (boldFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 1, oldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, oldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (boldFirst) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, oldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Applies the same small-unit and small-decimal spans as replaceMoneyUnitStyled, but to a
     * caller-built SpannableString and without swapping symbols; the object passed in is modified
     * in place and then set on the view, so spans it already carries are kept.
     */
    public static void applyUnitSpans(TextView textView, SpannableString spannableString) {
        String content = spannableString.toString();
        String unit = textView.getResources().getString(R.string.money_unit);
        double textSizeSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        int normalSizeSp = (int) (textSizeSp * 0.7);
        int unitIndex = 0;
        while (!TextUtils.isEmpty(unit) && content.indexOf(unit, unitIndex) > -1) {
            int unitIndexFrom = content.indexOf(unit, unitIndex);
            unitIndex = unitIndexFrom + 1;
            if (unitIndexFrom >= 0 && unitIndexFrom < content.length()) {
                spannableString.setSpan(new AbsoluteSizeSpan(normalSizeSp, true), unitIndexFrom, unitIndexFrom + unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        int decimalIndex = 0;
        while (content.indexOf(".", decimalIndex) > -1) {
            int decimalIndexFrom = content.indexOf(".", decimalIndex);
            decimalIndex = decimalIndexFrom + 1;
            if (decimalIndexFrom >= 0 && decimalIndexFrom < content.length()) {
                int indexTo = decimalIndex + 2;
                if (indexTo > content.length()) {
                    indexTo = content.length();
                }
                if (decimalIndex < indexTo) {
                    String decimalLastContent = content.substring(decimalIndex, indexTo);
                    if (!TextUtils.isDigitsOnly(decimalLastContent)) {
                        indexTo = indexTo - 1;
                    }
                }
                spannableString.setSpan(new AbsoluteSizeSpan(normalSizeSp, true), decimalIndexFrom, indexTo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Symbol swap only, written back as a plain String, which drops any spans the view had.
     */
    public static void replaceMoneyUnitPlain(TextView priceText) {
        String oldStr = priceText.getText().toString();
        String target = priceText.getResources().getString(R.string.money_unit);
        String replaceStr;
        if (oldStr.contains("¥")) {
            replaceStr = oldStr.replace("¥", target);
        } else {
            replaceStr = oldStr.replace("￥", target);
        }
        priceText.setText(replaceStr);
    }

    /**
     * Shrinks only the first unit occurrence to 0.75 of the text size; with an empty money_unit
     * the swapped text is set unstyled, since an empty unit would give a zero-length range.
     */
    public static void setSmallMoneyUnit(TextView priceText) {
        String oldStr = priceText.getText().toString();
        String replaceStr;
        String target = priceText.getResources().getString(R.string.money_unit);
        if (oldStr.contains("¥")) {
            replaceStr = oldStr.replace("¥", target);
        } else {
            replaceStr = oldStr.replace("￥", target);
        }

        if (TextUtils.isEmpty(target)) {
            priceText.setText(replaceStr);
        } else {
            int index = replaceStr.indexOf(target);
            SpannableString spannableString = new SpannableString(replaceStr);
            double textSizeSp = priceText.getTextSize() / priceText.getResources().getDisplayMetrics().density;
            int normalSize = (int) (textSizeSp * 0.75);
            if (index >= 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), index, index + target.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceText.setText(spannableString);
        }
    }

    /**
     * String-only form of the symbol swap, for text not yet on a view; oldStr must not be null.
     */
    public static String replaceMoneyUnitInText(Context context, String oldStr) {
        String replaceStr;
        if (oldStr.contains("¥")) {
            replaceStr = oldStr.replace("¥", context.getResources().getString(R.string.money_unit));
        } else {
            replaceStr = oldStr.replace("￥", context.getResources().getString(R.string.money_unit));
        }
        return replaceStr;
    }

    /**
     * Counts below 10000, including negatives, are returned as they are; larger ones are divided
     * by 10000 (万) or, from 100000000, by 100000000 (亿), with at most one fraction digit. For
     * example, 123456 gives 12.3万 and 10000 gives 1万. NumberFormat.getInstance uses the default
     * locale, so grouping and decimal separators follow it.
     */
    public static String formatCountWan(int count) {
        String countStr;
        if (count < 10000) {
            countStr = String.valueOf(count);
        } else {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            if (count < 100000000) {
                String s = format.format((float) count / (float) 10000);
                countStr = s + "万";
            } else {
                String s = format.format((float) count / (float) 100000000);
                countStr = s + "亿";
            }
        }
        return countStr;
    }

    /**
     * Same as formatCountWan but with a W suffix and no 亿 tier, so 15000 gives 1.5W and every
     * larger count stays in W.
     */
    public static String formatCountW(int count) {
        String countStr;
        if (count < 10000) {
            countStr = String.valueOf(count);
        } else {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            String s = format.format((float) count / (float) 10000);
            countStr = s + "W";
        }
        return countStr;
    }

    /**
     * "12.00" becomes "12", "12.50" becomes "12.5" and "12.55" is returned unchanged; only one
     * trailing zero after a dot is removed, and the ".00" replace applies to every occurrence, not
     * only the end. Null or empty input gives "".
     */
    public static String trimTrailingZeros(String priceDesc) {
        if (TextUtils.isEmpty(priceDesc)) {
            return "";
        }
        if (priceDesc.endsWith(".00")) {
            priceDesc = priceDesc.replace(".00", "");
        }
        if (priceDesc.contains(".")) {
            if (priceDesc.endsWith("0")) {
                priceDesc = priceDesc.substring(0, priceDesc.length() - 1);
            } else {
                return priceDesc;
            }
        }
        return priceDesc;
    }

    public static void setShareEarning(TextView tvShareEarning, double cents) {
        // The earning and saving entry points differ only in the prefix resource; both use
        // product_share_earning as the value format.
        setDistributionText(tvShareEarning, cents, tvShareEarning.getContext().getString(R.string.product_share_earning_pre));
    }

    public static void setShareSaving(TextView tvShareSaving, double cents) {
        setDistributionText(tvShareSaving, cents, tvShareSaving.getContext().getString(R.string.product_share_saving_pre));
    }

    /**
     * Shows a distribution amount as a small prefix followed by a bold yuan value, or hides the
     * view.
     */
    private static void setDistributionText(TextView tvShareEarning, double cents, String preTxt) {
        Context context = tvShareEarning.getContext();
        // The account's level id is read as a nested field, and anything that is not an Integer
        // becomes unsetValue (-1).
        Object levelNum = AccountManager.getInstance().getNestedAccountField(context, "level", "id");
        int levelId = levelNum instanceof Integer ? (int) levelNum : unsetValue;
        // The view is hidden for amounts under one cent, when the show_distribution_profits
        // integer resource is 0, or when the level id is not positive; each call sets visibility,
        // so a reused view is reset either way.
        if (cents < 1 || context.getResources().getInteger(R.integer.show_distribution_profits) == 0 || levelId <= 0) {
            tvShareEarning.setVisibility(View.GONE);
        } else {
            tvShareEarning.setVisibility(View.VISIBLE);
            ToastUtils.logDebug("setEarning : " + cents);
            tvShareEarning.setTextColor(context.getResources().getColor(R.color.color_limit_buy));
            // The yuan BigDecimal is formatted through the product_share_earning format string;
            // for a two-decimal result, 12.00 becomes 12 and 12.50 becomes 12.5.
            String value = String.format(context.getString(R.string.product_share_earning), centsToYuanDouble(cents));
            if (value.endsWith(".00")) {
                value = value.replace(".00", "");
            } else if (value.endsWith("0")) {
                value = value.substring(0, value.length() - 1);
            }
            String totalContent = preTxt + value;
            double textSizeSp = tvShareEarning.getTextSize() / tvShareEarning.getResources().getDisplayMetrics().density;
            int normalSize = (int) (textSizeSp * 0.7);
            SpannableString spannableString = new SpannableString(totalContent);
            int shareEarningPreLength = preTxt.length();
            // The prefix is shrunk to 0.7 of the text size and the value made bold; both spans
            // split at the prefix length, so they stay aligned whatever that prefix says.
            spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), 0, shareEarningPreLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), shareEarningPreLength, totalContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvShareEarning.setText(spannableString);
        }
    }

    /**
     * Swaps every product_unit_text occurrence for replaceStr. An empty replaceStr leaves the view
     * untouched; otherwise the text is rewritten as a plain String even when nothing matched,
     * which drops existing spans.
     */
    public static void replaceUnitText(TextView quantityStr, String replaceStr) {
        if (TextUtils.isEmpty(replaceStr)) {
            return;
        }
        String oldStr = quantityStr.getText().toString();
        String target = quantityStr.getResources().getString(R.string.product_unit_text);
        if (oldStr.contains(target)) {
            oldStr = oldStr.replace(target, replaceStr);
        }
        quantityStr.setText(oldStr);
    }

    /**
     * String form of replaceUnitText; an empty replaceStr returns oldStr as it is.
     */
    public static String replaceProductUnit(Context context, String oldStr, String replaceStr) {
        if (TextUtils.isEmpty(replaceStr)) {
            return oldStr;
        }
        String target = context.getResources().getString(R.string.product_unit_text);
        if (oldStr.contains(target)) {
            oldStr = oldStr.replace(target, replaceStr);
        }
        return oldStr;
    }

    /**
     * Sizes under 1048576 bytes are shown in KB and larger ones in M, both by powers of 1024 with
     * up to two decimals: 1536 gives 1.5KB, 5242880 gives 5M and 0 gives 0KB.
     */
    public static String formatFileSize(long fileS) {//转换文件大小
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("###.##");
        float temp;
        if ((temp = (float) fileS / (1024 * 1024)) < 1) {
            temp = (float) fileS / (1024);
            fileSizeString = df.format(new Float(temp).doubleValue()) + "KB";
        } else {
            fileSizeString = df.format(new Float(temp).doubleValue()) + "M";
        }
        return fileSizeString;
    }
}
