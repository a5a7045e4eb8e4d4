/*
 * Stand-in for Google App Indexing's Thing (the old play-services-appindexing API, not served in a
 * form this app can use): a named page with its URL, made through Thing.Builder.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    private final String name;
    private final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
