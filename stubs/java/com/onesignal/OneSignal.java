// Stand-in for the OneSignal push service (not served): its builder accepts the settings and init.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribeWhenDisabled) {
            return this;
        }

        /**
         * Registers nothing, where the real init starts push registration.
         */
        public void init() {
        }
    }
}
