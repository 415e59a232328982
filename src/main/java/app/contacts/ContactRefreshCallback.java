/*
 * Binds a ProgressView through attachView; release is the matching call that ends that binding.
 */
package app.contacts;

import contact.view.ProgressView;

public interface ContactRefreshCallback {
    void release();

    void attachView(ProgressView progressView);
}
