// Stand-in for the Facebook SDK's link share content and its builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    public Uri getContentUrl() {
        return link;
    }

    public static final class Builder {
        private Uri link;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(link);
        }
    }
}
