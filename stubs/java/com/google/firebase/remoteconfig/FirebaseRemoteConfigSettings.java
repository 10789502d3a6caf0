/*
 * Stand-in for Firebase Remote Config's settings (firebase-config is not served here): what the
 * app hands to setConfigSettingsAsync. The stand-in fetches nothing, so the minimum fetch
 * interval the app asks for is not kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
