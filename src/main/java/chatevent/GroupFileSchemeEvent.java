package chatevent;

import android.net.Uri;

/**
 * A group-file link (scheme uri) was opened and is to be handled by the chat screen.
 */
public class GroupFileSchemeEvent {

    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
