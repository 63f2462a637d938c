package com.umeng.umverify.view;

/**
 * Stand-in for Umeng one-tap login's custom-page config (com.umeng.umverify): written from this
 * app's calls. The page is never shown here (one-tap login is unavailable on this host), so the
 * builder keeps nothing.
 */
public class UMAuthRegisterXmlConfig {

    public static class Builder {
        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
