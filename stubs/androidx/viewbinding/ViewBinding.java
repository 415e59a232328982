// A stand-in for androidx.viewbinding.ViewBinding (the Android Gradle plugin's view binding runtime), which is not served.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A type that binds the views of one layout; getRoot returns the layout's outermost view.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
