package kv;

/**
 * A tap on a list row: the row's data and its position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
