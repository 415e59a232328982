/*
 * Presenter contract for the contacts screen. The screen hands it activity results, its header
 * view, footer and close clicks, and a PersonInfoView listener.
 */
package app.contacts;

import android.content.Intent;
import android.view.View;

import contact.view.PersonInfoView;

public interface ContactActivityView extends mvp.IPresenter {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void bindHeader(View header);

    void setAdapterListener(PersonInfoView listener);

    void onFooterClick(View view);

    void onCloseClick(View view);
}
