/*
 * Styles CardView widgets from a resource switch and the app's home-page visual configuration. The
 * static flag decides whether remote settings are read at all. getIndexUIStyle then picks between
 * a rounded card with side margins and a flat default, and getCardRadius supplies the radius for
 * the rounded case. A broken link in the configuration chain raises a NullPointerException, which
 * is caught so the built-in defaults stay in place.
 */
package com.ixdelin.mobile.module.common.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

public class CardStyle {
    /**
     * Evaluated once at class load, so CommonLibApp must already hold its instance when this class
     * is first touched; later resource changes are not seen.
     */
    public static boolean useStyle = CommonLibApp.getInstance().getResources().getInteger(R.integer.homePageUISource) == 1;

    public static int getIndexUIStyle() {
        // Style 1 is what callers get when useStyle is false or any link of the settings chain is
        // null.
        int indexUIStyle = 1;
        if (useStyle) {
            try {
                indexUIStyle = CommonLibApp.getInstance().getHPVisualConfigBBC().getSettings().getIndexUIStyle();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return indexUIStyle;
    }

    public static boolean isTransparentColumn(){
        return CommonLibApp.getInstance().getResources().getBoolean(R.bool.transparentColumn);
    }

    private static int getCardRadius() {
        // The default radius is in dp; it stays 4 when the style is off or the settings are
        // missing.
        int cardRadius = 4;
        if (useStyle) {
            try {
                cardRadius = CommonLibApp.getInstance().getHPVisualConfigBBC().getSettings().getCardRadius();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The dp value becomes pixels through the display density, e.g. 4 dp at density 3 gives 12
        // px.
        return PriceText.dpToPx(CommonLibApp.getInstance(), cardRadius);
    }

    public static void applyCardStyle(View v) {
        // Only style 2 gets the rounded look; every other value, including the fallback 1, takes
        // the flat default.
        if (getIndexUIStyle()==2) {
            if (!(v instanceof CardView)) {
                return;
            }
            CardView cardView = (CardView) v;
            cardView.setCardElevation(0);
            cardView.setMaxCardElevation(PriceText.dpToPx(v.getContext(), 2));
            cardView.setRadius(getCardRadius());
            cardView.setUseCompatPadding(true);
            // Margins are set only when the parent gave MarginLayoutParams; setLayoutParams
            // re-applies the mutated params so the layout picks up the 8 dp sides.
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

    public static void applyDefaultCardStyle(View v) {
        if (!(v instanceof CardView)) {
            return;
        }
        CardView cardView = (CardView) v;
        cardView.setCardElevation(0);
        // Only a card whose first child is an ImageView and whose parent is a ConstraintLayout
        // keeps 2 dp of shadow room; every other card gets none.
        if (cardView.getChildAt(0) instanceof ImageView && cardView.getParent() instanceof ConstraintLayout)
            cardView.setMaxCardElevation(PriceText.dpToPx(v.getContext(), 2));
        else
            cardView.setMaxCardElevation(0);
        cardView.setRadius(0);
        // With compat padding on, the card reserves room sized from its max elevation and radius,
        // so the padding differs between the two branches above.
        cardView.setUseCompatPadding(true);
    }

}
