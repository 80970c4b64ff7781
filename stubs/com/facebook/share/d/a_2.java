// Stand-in for the Facebook SDK's share dialog: opens the share screen (action com.facebook.SHARE)
// for the content's link.
package com.facebook.share.d;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.c.f;

public final class a_2 {
    public static void v(Activity activity, f content) {
        activity.startActivity(new Intent("com.facebook.SHARE", content.getLink()));
    }
}
