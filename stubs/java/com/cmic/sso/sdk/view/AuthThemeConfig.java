// Stand-in for the CMIC one-click login SDK (see com.cmic.sso.sdk.auth.AuthnHelper): the look of the carrier's
// authorization page. There is no such page here, so the settings are taken and not used.
package com.cmic.sso.sdk.view;

import android.view.View;

public class AuthThemeConfig {

    public static class Builder {
        public Builder setStatusBar(int color, boolean lightColor) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setAuthContentView(View view) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY_B(int offset) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnText(String text, int color, int size, boolean bold) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnOffsetY_B(int offset) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnMargin(int left, int right) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        /**
         * The listeners given to this setter and to setCheckBoxListener are dropped and never
         * called, whereas the SDK calls them on taps on its authorization page; no such page opens
         * here.
         */
        public Builder setLogBtnClickListener(LoginClickListener listener) { return this; }
        public Builder setCheckBoxListener(CheckBoxListener listener) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) { return this; }
        public Builder setPrivacyText(int size, int color, int clauseColor, boolean gravityCenter, boolean bold) { return this; }
        public Builder setClauseColor(int color, int clauseColor) { return this; }
        public Builder setPrivacyMargin(int left, int right) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setPrivacyOffsetY_B(int offset) { return this; }
        public Builder setCheckBoxLocation(int location) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setBackButton(boolean show) { return this; }
        public Builder setPrivacyAnimation(String animation) { return this; }
        public Builder setPrivacyBookSymbol(boolean bookSymbol) { return this; }
        public Builder setAuthPageWindowMode(int width, int height) { return this; }
        public Builder setThemeId(int themeId) { return this; }

        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
