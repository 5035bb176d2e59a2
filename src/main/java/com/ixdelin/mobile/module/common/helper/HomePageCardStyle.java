/*
 * Supplies home-page styling decisions from the app's HPVisualConfigBBC when a resource switch
 * enables it, and fixed defaults otherwise. The getters share one shape. Each starts from a
 * default. It overwrites that default from the settings or a block config only when useBbcStyle is
 * true and a config exists. It catches a NullPointerException from a null link so the default
 * survives. applyCardStyle, applyBbcCardStyle and applyDefaultCardStyle turn the results into card
 * appearance. setBackground, isPlainBackground and getBgColor turn them into the page background.
 */
package com.ixdelin.mobile.module.common.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

public class HomePageCardStyle {
    /**
     * Read once when the class loads, so CommonLibApp's instance must exist by then.
     */
    public static boolean useBbcStyle = CommonLibApp.getInstance().getResources().getInteger(R.integer.homePageUISourceBBC) == 1;

    public static HPVisualConfigBBC getVisualConfig() {
        // Fetched again on every call, so the null check in each getter and the read that follows
        // are separate lookups of the current config.
        return CommonLibApp.getInstance().getHPVisualConfigBBC();
    }

    public static int getIndexUIStyle() {
        // Checking for a null config up front keeps the common "no config" case off the exception
        // path; style 1 is the result then.
        int indexUIStyle = 1;
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                indexUIStyle = getVisualConfig().getSettings().getIndexUIStyle();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return indexUIStyle;
    }

    public static boolean isTransparentColumn(){
        return CommonLibApp.getInstance().getResources().getBoolean(R.bool.transparentColumnBBC);
    }

    public static boolean hasHotRecommend() {
        boolean hasHotRecommend = true;
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                // True when the style is off or no config exists, but a broken settings chain
                // turns it to false.
                hasHotRecommend = getVisualConfig().getSettings().isHasHotRecommend();
            } catch (NullPointerException e) {
                e.printStackTrace();
                hasHotRecommend = false;
            }
        }
        return hasHotRecommend;
    }

    public static boolean isColumnBgColorEnabled(){
        boolean itemEnabled = false;
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                // Only the first block decides; an empty block list throws
                // IndexOutOfBoundsException, which is why this catch takes any Exception.
                HPVisualConfigBBC.Block firstItem = getVisualConfig().getBlocks().get(0);
                // All five must hold: the block supports a background colour, the
                // transparentColumnBBC resource is true, the block is not a rectangular banner,
                // the index style is 2 and the block type is 1; anything else leaves false.
                itemEnabled=firstItem.getConfig().isSupportBgColor()&&isTransparentColumn()&& !firstItem.getConfig().isRectBanner() && getIndexUIStyle()== 2 && firstItem.getType()==1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemEnabled;
    }

    private static int getCardRadius() {
        int cardRadius = 4;
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                cardRadius = getVisualConfig().getSettings().getCardRadius();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return PriceText.dpToPx(CommonLibApp.getInstance(), cardRadius);
    }

    public static int getSearchLayout() {
        // Three sources: the configured value when the style is on with a config, 1 when the
        // settings chain is broken, and a resource integer otherwise.
        int searchLayout;
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                searchLayout = getVisualConfig().getSettings().getSearchLayout();
            } catch (NullPointerException e) {
                searchLayout = 1;
                e.printStackTrace();
            }
        } else {
            searchLayout = CommonLibApp.getInstance().getResources().getInteger(R.integer.business_product_main_search);
        }
        return searchLayout;
    }

    public static boolean isRectBanner(HPVisualConfigBBC.Block.Config config) {
        // A null config or a disabled style counts as a rectangular banner.
        boolean isRectBanner = true;
        if (useBbcStyle && config != null) {
            try {
                isRectBanner = config.isRectBanner();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return isRectBanner;
    }

    public static int getSeparateHeight(HPVisualConfigBBC.Block.Config config) {
        // The default gap is 10 dp, e.g. 30 px at density 3 after the conversion below.
        int separateHeight = 10;
        if (useBbcStyle && config != null) {
            try {
                separateHeight = config.getSeparateHeight();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return PriceText.dpToPx(CommonLibApp.getInstance(), separateHeight);
    }

    public static void setBackground(ImageView iv) {
        int bgType = 1;
        String bgColor = "#EEEEEC";
        String bgImg = "";
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                bgType = getVisualConfig().getSettings().getIndexBgType();
                bgColor = getVisualConfig().getSettings().getBgColor();
                bgImg = getVisualConfig().getSettings().getBgImg();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // A null or empty configured colour is replaced with the default, so parseColor always
        // receives text.
        bgColor = TextUtils.isEmpty(bgColor) ? "#EEEEEC" : bgColor;
        try {
            // An image is used only when the type is not 1 and a URL is present; any type with an
            // empty URL still falls back to the colour.
            if (bgType != 1 && !TextUtils.isEmpty(bgImg)) {
                ImageLoaderUtils.newBuilder().load(bgImg).into(iv);
            } else {
                iv.setImageDrawable(new ColorDrawable(Color.parseColor(bgColor)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlainBackground(){
        boolean plain = true;
        int bgType = 1;
        String bgImg = "";
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                bgType = getVisualConfig().getSettings().getIndexBgType();
                bgImg = getVisualConfig().getSettings().getBgImg();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Uses the same condition as setBackground, so it reports whether that method drew a
        // colour (true) or loaded an image (false).
        if (bgType != 1 && !TextUtils.isEmpty(bgImg)){
            plain = false;
        }
        return plain;
    }

    public static int getBgColor() {
        String bgColor = "#EEEEEC";
        if (useBbcStyle && getVisualConfig() != null) {
            try {
                bgColor = getVisualConfig().getSettings().getBgColor();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        bgColor = TextUtils.isEmpty(bgColor) ? "#EEEEEC" : bgColor;
        try {
            return Color.parseColor(bgColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#EEEEEC");
        }
    }

    public static void applyCardStyle(View v) {
        // Same behaviour as CardStyle.applyCardStyle, but driven by this class's flag and config.
        if (getIndexUIStyle()==2) {
            if (!(v instanceof CardView)) {
                return;
            }
            CardView cardView = (CardView) v;
            cardView.setCardElevation(0);
            cardView.setMaxCardElevation(PriceText.dpToPx(v.getContext(), 2));
            cardView.setRadius(getCardRadius());
            cardView.setUseCompatPadding(true);
            if (cardView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams lpTop = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                lpTop.leftMargin = PriceText.dpToPx(v.getContext(), 8);
                lpTop.rightMargin = PriceText.dpToPx(v.getContext(), 8);
                cardView.setLayoutParams(lpTop);
            }
        } else {
            applyDefaultCardStyle(v);
        }
    }

    /**
     * Gives the same rounded look as applyCardStyle but leaves the card's margins untouched.
     */
    public static void applyBbcCardStyle(View v){
        if (getIndexUIStyle()==2) {
            if (!(v instanceof CardView)) {
                return;
            }
            CardView cardView = (CardView) v;
            cardView.setCardElevation(0);
            cardView.setMaxCardElevation(PriceText.dpToPx(v.getContext(), 2));
            cardView.setRadius(getCardRadius());
            cardView.setUseCompatPadding(true);
        } else {
            applyDefaultCardStyle(v);
        }
    }

    public static void applyDefaultCardStyle(View v) {
        if (!(v instanceof CardView)) {
            return;
        }
        CardView cardView = (CardView) v;
        cardView.setCardElevation(0);
        // Only an ImageView-first card directly inside a ConstraintLayout keeps 2 dp of shadow
        // room.
        if (cardView.getChildAt(0) instanceof ImageView && cardView.getParent() instanceof ConstraintLayout)
            cardView.setMaxCardElevation(PriceText.dpToPx(v.getContext(), 2));
        else
            cardView.setMaxCardElevation(0);
        cardView.setRadius(0);
        // Compat padding reserves room sized from the max elevation and radius, so the two
        // branches above pad differently.
        cardView.setUseCompatPadding(true);
    }

}
