// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    /** Builds a plain ACTION_SEND intent: the text in EXTRA_TEXT, the link in the extra CONTENT_URL. */
    public static final class Builder {
        private static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";

        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * The context is ignored; unlike the library, no target package is set.
         */
        public Builder(Context context) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
