// Stand-in for the Facebook SDK's share dialog: opens the share screen (action com.facebook.SHARE)
// for the content's link.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        // Unlike the SDK, there is no web fallback.
        activity.startActivity(new Intent("com.facebook.SHARE", content.getContentUrl()));
    }
}
