// Stand-in for the dynamic-links client's PendingDynamicLinkData (result of getDynamicLink).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link carried by the dynamic link. */
    public Uri getLink() {
        return link;
    }
}
