/*
 * Panel that shows either a list of persons, a list of received messages or one received message,
 * each drawn with the given context.
 */
package app.chatpanel;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import com.dornemex.eas.eclite.model.RecMessageItem;

public interface PersonPanel extends PanelView {

    void showPersons(Context activity, List<PersonDetail> items);

    void showMessages(Context activity, List<RecMessageItem> items);

    void showMessage(Context activity, RecMessageItem msg);
}
