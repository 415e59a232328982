/*
 * Holds the external storage root path, read once when the interface is initialized.
 */
package file.manager;

import android.os.Environment;

public interface StorageRoots {
    String externalRootPath = Environment.getExternalStorageDirectory().getPath();
}
