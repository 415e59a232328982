/*
 * Single callback fired when a panel action finishes.
 */
package app.chatpanel;

public interface ActionCallback {

    void onComplete();

}
