// Stand-in for Aliyun's one-tap phone-number login SDK (not served): the login page's look,
// which the stand-in shows no page for. The builder takes the calls the app makes.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

public class AuthUIConfig {

    /**
     * In the SDK these setters style the one-tap login page; here each one drops its argument, so
     * create() returns the same empty config whatever was set.
     */
    public static class Builder {
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoScaleType(ImageView.ScaleType scaleType) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setSwitchAccTextColor(int color) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoWidth(int width) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
