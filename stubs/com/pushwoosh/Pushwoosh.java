// Stand-in for the Pushwoosh push service: no push server can be reached here, so registration is
// only logged. Pushes reach the app as its launch intent's PUSH_RECEIVE_EVENT extra.
package com.pushwoosh;

import android.util.Log;

public final class Pushwoosh {

    private static final Pushwoosh instance = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return instance;
    }

    public void registerForPushNotifications() {
        Log.i("Pushwoosh", "registerForPushNotifications");
    }
}
