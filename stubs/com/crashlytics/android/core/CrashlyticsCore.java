// Stands in for Crashlytics' core kit (com.crashlytics.sdk.android:crashlytics-core), which is not
// served: a plain stand-in; nothing is reported whether it is disabled or not.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public static class Builder {
        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
