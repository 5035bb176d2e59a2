/*
 * Turns a cart's promotion list and a price into one Active summary (label, title text, action
 * text, satisfied flag and preferential value) and can inflate a row that shows it. Threshold and
 * reduction amounts are divided by 100 before they go into display text, while comparisons use the
 * raw values. Each builder walks the whole list: type and id are overwritten for every promotion,
 * a met threshold sets satisfied and replaces the title, and unmet thresholds only change the
 * title until something is satisfied. buildPromotionState covers types 1, 2 and 4;
 * buildDiscountState covers types 1 and 2 and turns a met discount into an amount; buildGiftState
 * covers type 4 only.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Active;
import com.ixdelin.mobile.module.common.helper.StringFormatUtils;
import com.ixdelin.mobile.module.common.models.Promotion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PromotionHelper {
    /**
     * Used both to inflate the rows and to load the string resources that the titles are built
     * from.
     */
    private Context context;

    public PromotionHelper(Context context) {
        this.context = context;
    }

    /**
     * Inflated with no parent, so the root attributes of the layout are not turned into layout
     * params.
     */
    public View createEmptyPromotionView() {
        return LayoutInflater.from(context).inflate(R.layout.mbusiness_item_cart_promotion_empty, null);
    }

    /**
     * Builds the state with buildPromotionState and fills a fresh row with its label and title.
     */
    public View createPromotionView(List<Promotion> promotions, long price) {
        Active active = buildPromotionState(promotions, price);
        View promotionItem = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_cart_promotion, null);
        TextView labelTV = (TextView) promotionItem.findViewById(R.id.promotion_label);
        TextView contentTV = (TextView) promotionItem.findViewById(R.id.promotion_content);
        // The label stays empty when the list is empty or contains no handled type (or only gifts
        // with a price of -1), and in that case the row is hidden with GONE.
        if (TextUtils.isEmpty(active.getLabel()))
            promotionItem.setVisibility(View.GONE);
        else
            promotionItem.setVisibility(View.VISIBLE);
        labelTV.setText(active.getLabel());
        contentTV.setText(active.getTitle());
        return promotionItem;
    }

    public Active buildPromotionState(List<Promotion> promotions, long price) {
        Active active = new Active();
        // A null or empty list returns a blank Active, which createPromotionView then hides.
        if (promotions == null || promotions.isEmpty())
            return active;
        for (Promotion promotion : promotions) {
            // These are set on every pass, so the result always carries the type and id of the
            // last promotion in the list, even when that type is not handled by the switch.
            active.setType(promotion.getType());
            active.setId(promotion.getSpecialOfferObjectId());
            switch (promotion.getType()) {
                case 1: {
                    // 满减
                    active.setLabel(context.getString(R.string.active_item_label_full_reduction));
                    // Example: price 15000, threshold 10000 and preferential "2000" format as 100
                    // and 20, mark the state as satisfied and store 2000. Integer.parseInt throws
                    // NumberFormatException if the preferential is not numeric.
                    if (price >= promotion.getConditionsAmount()) {
                        active.setTitle(String.format(context.getString(R.string.cart_promotion_full_minus_satisfy),
                                promotion.getConditionsAmount() / 100,
                                Integer.parseInt(promotion.getPreferential()) / 100));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                        active.setSatisfied(true);
                        active.setPreferential(Integer.parseInt(promotion.getPreferential()));
                    } else if (!active.isSatisfied()) {
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(String.format(context.getString(R.string.active_item_content_full_reduction),
                                    promotion.getConditionsAmount() / 100,
                                    Integer.parseInt(promotion.getPreferential()) / 100));
                        } else {
                            active.setTitle(active.getTitle() + "，" + String.format(context.getString(R.string.active_item_content_full_reduction),
                                    promotion.getConditionsAmount() / 100,
                                    Integer.parseInt(promotion.getPreferential()) / 100));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }

                case 4: {
                    // 赠品
                    if (price == -1)
                        break;
                    active.setLabel(context.getString(R.string.active_item_label_giveaway));
                    if (price >= promotion.getConditionsAmount()) {
                        active.setTitle(String.format(context.getString(R.string.cart_promotion_gift_satisfy),
                                promotion.getConditionsAmount() / 100));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_fetch_gift));
                        active.setSatisfied(true);
                        // A met gift threshold records 0 as the preferential value, unlike
                        // buildGiftState, which parses the promotion's value.
                        active.setPreferential(0);
                    } else if (!active.isSatisfied()) {
                        // Only the first unmet gift text is kept; later unmet gifts are not
                        // appended, unlike reductions and discounts.
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(String.format(context.getString(R.string.active_item_content_giveaway),
                                    promotion.getConditionsAmount() / 100));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }

                case 2: {
                    // 折扣
                    active.setLabel(context.getString(R.string.active_item_label_discount));
                    if (price >= promotion.getConditionsAmount()) {
                        // The discount preferential is passed to the formatter as the raw string
                        // and is not divided by 100.
                        active.setTitle(StringFormatUtils.formatString(context,
                                R.string.cart_promotion_discount_satisfy,
                                promotion.getConditionsAmount() / 100,
                                promotion.getPreferential()));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                        active.setSatisfied(true);
                        // Stores the parsed discount number itself; buildDiscountState instead
                        // turns it into an amount off the price.
                        active.setPreferential(Integer.parseInt(promotion.getPreferential()));
                    } else if (!active.isSatisfied()) {
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(StringFormatUtils.formatString(context,
                                    R.string.active_item_content_discount,
                                    promotion.getConditionsAmount() / 100,
                                    promotion.getPreferential()));
                        } else {
                            active.setTitle(active.getTitle() + "，" + StringFormatUtils.formatString(context,
                                    R.string.active_item_content_discount,
                                    promotion.getConditionsAmount() / 100,
                                    promotion.getPreferential()));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }
            }
        }
        return active;
    }

    /**
     * Follows buildPromotionState for types 1 and 2, ignores gifts, and for a met discount stores
     * the amount taken off the price rather than the raw discount number.
     */
    public Active buildDiscountState(List<Promotion> promotions, long price) {
        Active active = new Active();
        if (promotions == null || promotions.isEmpty())
            return active;
        for (Promotion promotion : promotions) {
            active.setType(promotion.getType());
            active.setId(promotion.getSpecialOfferObjectId());
            switch (promotion.getType()) {
                case 1: {
                    // 满减
                    active.setLabel(context.getString(R.string.active_item_label_full_reduction));
                    if (price >= promotion.getConditionsAmount()) {
                        active.setTitle(String.format(context.getString(R.string.cart_promotion_full_minus_satisfy),
                                promotion.getConditionsAmount() / 100,
                                Integer.parseInt(promotion.getPreferential()) / 100));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                        active.setSatisfied(true);
                        active.setPreferential(Integer.parseInt(promotion.getPreferential()));
                    } else if (!active.isSatisfied()) {
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(String.format(context.getString(R.string.active_item_content_full_reduction),
                                    promotion.getConditionsAmount() / 100,
                                    Integer.parseInt(promotion.getPreferential()) / 100));
                        } else {
                            active.setTitle(active.getTitle() + "，" + String.format(context.getString(R.string.active_item_content_full_reduction),
                                    promotion.getConditionsAmount() / 100,
                                    Integer.parseInt(promotion.getPreferential()) / 100));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }

                case 2: {
                    // 折扣
                    active.setLabel(context.getString(R.string.active_item_label_discount));
                    if (price >= promotion.getConditionsAmount()) {
                        active.setTitle(StringFormatUtils.formatString(context,
                                R.string.cart_promotion_discount_satisfy,
                                promotion.getConditionsAmount() / 100,
                                promotion.getPreferential()));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                        active.setSatisfied(true);
                        // (10 − preferential) / 10 is rounded HALF_UP to two decimals and then
                        // multiplied by price; for example, preferential "8" with price 5000 gives
                        // 0.20 × 5000 = 1000.00.
                        BigDecimal result = BigDecimal.valueOf(10 - Integer.parseInt(promotion.getPreferential()))
                                .divide(BigDecimal.valueOf(10), 2, RoundingMode.HALF_UP)
                                .multiply(BigDecimal.valueOf(price));
                        // longValue drops any fraction, for example 0.30 × 1001 = 300.30 becomes
                        // 300, and the result is then narrowed to int.
                        active.setPreferential((int) result.longValue());
                    } else if (!active.isSatisfied()) {
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(StringFormatUtils.formatString(context,
                                    R.string.active_item_content_discount,
                                    promotion.getConditionsAmount() / 100,
                                    promotion.getPreferential()));
                        } else {
                            active.setTitle(active.getTitle() + "，" + StringFormatUtils.formatString(context,
                                    R.string.active_item_content_discount,
                                    promotion.getConditionsAmount() / 100,
                                    promotion.getPreferential()));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }
            }
        }
        return active;
    }

    /**
     * Handles only type 4; other types still overwrite type and id but leave the label and title
     * unset. A price of -1 gets no special handling here.
     */
    public Active buildGiftState(List<Promotion> promotions, long price) {
        Active active = new Active();
        if (promotions == null || promotions.isEmpty())
            return active;
        for (Promotion promotion : promotions) {
            active.setType(promotion.getType());
            active.setId(promotion.getSpecialOfferObjectId());
            switch (promotion.getType()) {
                case 4: {
                    // 赠品
                    active.setLabel(context.getString(R.string.active_item_label_giveaway));
                    if (price >= promotion.getConditionsAmount()) {
                        active.setTitle(String.format(context.getString(R.string.cart_promotion_gift_satisfy),
                                promotion.getConditionsAmount() / 100));
                        active.setDoWhat(context.getString(R.string.cart_promotion_goto_fetch_gift));
                        active.setSatisfied(true);
                        // Integer.valueOf parses the preferential string, so a non-numeric value
                        // throws NumberFormatException.
                        active.setPreferential(Integer.valueOf(promotion.getPreferential()));
                    } else if (!active.isSatisfied()) {
                        if (TextUtils.isEmpty(active.getTitle())) {
                            active.setTitle(String.format(context.getString(R.string.active_item_content_giveaway),
                                    promotion.getConditionsAmount() / 100));
                        }
                        active.setDoWhat("");
                    }
                    break;
                }
            }
        }
        return active;
    }
}
