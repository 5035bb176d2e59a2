package com.ixdelin.mobile.module.common.helper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // Pages further off-screen than [-1.1, 1.1] are left untouched
        if (position >= -1.1 && position <= 1.1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.92f, 1 - Math.abs(position));
            // The margins shift a shrunken page back toward the centre. At position 0.5 on a
            // 1000×500 page the scale is 0.92, the margins are 40 and 20, and translationX is -40
            // + 10 = -30.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between 0.92 and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
