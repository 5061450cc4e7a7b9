// Stand-in for the dynamic-links client's DynamicLink and its builders (built locally, no network).
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private final FirebaseDynamicLinks owner;
        private Uri link;
        private String domain;
        private IosParameters ios;
        private Uri longLink;

        Builder(FirebaseDynamicLinks owner) {
            this.owner = owner;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The parameters are dropped, so the long link gets no apn parameter; the real client adds
         * the Android package name to it.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.ios = parameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /** The long link if set, else "https://<domain>/?link=<link>[&ibi=<bundle id>]". */
        public DynamicLink buildDynamicLink() {
            if (longLink != null) {
                return new DynamicLink(longLink);
            }
            if (domain == null || link == null) {
                throw new IllegalStateException("link and dynamic link domain are required");
            }
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (ios != null) {
                b.appendQueryParameter("ibi", ios.bundleId);
            }
            return new DynamicLink(b.build());
        }

        /** Completed task: a short link on the long link's host, or failure if no link can be built. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri full;
            try {
                full = buildDynamicLink().getUri();
            } catch (IllegalStateException e) {
                return Tasks.forException(e);
            }
            if (full.getHost() == null || FirebaseDynamicLinks.deepLinkOf(full) == null) {
                return Tasks.forException(new IllegalArgumentException("not a dynamic link: " + full));
            }
            // Shortening happens in memory and the returned task is already complete; the real
            // client asks the dynamic-links service over the network.
            Uri shortLink = owner.shorten(full);
            return Tasks.forResult(new ShortDynamicLink(shortLink));
        }
    }

    public static class AndroidParameters {
        AndroidParameters() {
        }

        public static class Builder {
            public Builder() {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class IosParameters {
        final String bundleId;

        IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static class Builder {
            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }
}
