/*
 * Stand-in for the OneSignal push SDK, which can't be had here with this API: only the calls that
 * OneSignalApp makes. There is no push service behind it, so init() registers nothing.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
