// Stand-in for the Facebook SDK's link share content and its builder (h sets the link, r builds).
package com.facebook.share.c;

import android.net.Uri;

public final class f {

    private final Uri link;

    private f(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    public static final class b_2 {
        private Uri link;

        public b_2 h(Uri link) {
            this.link = link;
            return this;
        }

        public f r() {
            return new f(link);
        }
    }
}
