package drag;

/**
 * Receives drag moves of a sortable list. Returns true when the item was moved, false when the
 * target position is not allowed.
 */
public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);
}
