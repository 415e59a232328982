package adapter;

/**
 * Hears the buttons of a to-do row: buttonIndex -1 is "later", -2 "read", others index the
 * item's buttons.
 */
public interface TodoItemActionListener {

    void onItemAction(int position, int buttonIndex, String btnExtra);
}
