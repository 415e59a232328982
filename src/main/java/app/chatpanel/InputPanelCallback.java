/*
 * Receives the text entered in a chat input panel and is told when the panel is dismissed.
 */
package app.chatpanel;

public interface InputPanelCallback {

  void send(String content);

  void onDismiss();

}
