// Stand-in for the Gemius audience measurement SDK: the user-agent part names the measuring app.
package com.gemius.sdk;

import android.content.Context;

public final class Config {
    public static String getUA4WebView(Context context) {
        return "GemiusSDK (" + context.getPackageName() + ")";
    }
}
