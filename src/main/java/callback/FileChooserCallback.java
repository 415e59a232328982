package callback;

import android.net.Uri;

/**
 * A page's file chooser (the web chrome client's) that a light app's selectLocalFile answers:
 * the chosen file, or nulls when none was chosen.
 */
public interface FileChooserCallback {

    /** True when the chooser takes the file itself rather than the page getting its data. */
    boolean isCustomChooser();

    void onFileSelected(Uri uri, Uri[] uris);
}
