// Stand-in for the dynamic-links client: builds links locally and keeps short -> long links in a
// process-wide map; getDynamicLink resolves an incoming intent's URI from that map.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private final Map<String, Uri> shortToLong = new HashMap<>();
    private final Map<String, Uri> longToShort = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * Result is the deep link (the long link's "link" parameter) for a known short link or a long
     * link; null result for a null intent, an intent without data, or any other URI.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink;
        synchronized (this) {
            longLink = shortToLong.get(data.toString());
        }
        Uri deepLink = deepLinkOf(longLink != null ? longLink : data);
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(deepLink));
    }

    static Uri deepLinkOf(Uri longLink) {
        if (!longLink.isHierarchical()) {
            return null;
        }
        String link = longLink.getQueryParameter("link");
        return link == null || link.isEmpty() ? null : Uri.parse(link);
    }

    /** Short link "https://<host of the long link>/<id>", the same one for the same long link. */
    synchronized Uri shorten(Uri longLink) {
        Uri known = longToShort.get(longLink.toString());
        if (known != null) {
            return known;
        }
        Uri shortLink = Uri.parse("https://" + longLink.getHost() + "/s" + (shortToLong.size() + 1));
        shortToLong.put(shortLink.toString(), longLink);
        longToShort.put(longLink.toString(), shortLink);
        return shortLink;
    }
}
