/*
 * Pairs an Android Uri with a title string in public mutable fields.
 */
package app.events;

import android.net.Uri;

public class UriTitle {

    public Uri uri;
    public String title;

    public UriTitle(Uri uri, String title) {
        this.uri = uri;
        this.title = title;
    }
}
