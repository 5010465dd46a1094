// Stands in for com.mopub.nativeads.ViewBinder (MoPub SDK), which is not served: a plain stand-in; no ad is ever bound to the views it names.
package com.mopub.nativeads;

public class ViewBinder {
    public static final class Builder {
        public Builder(int layoutId) {
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
