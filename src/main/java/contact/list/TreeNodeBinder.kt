/*
 * The base binder for list rows, which limits its items to ValueHolder subclasses bound with
 * RecyclerView view holders.
 */
package contact.list

import androidx.recyclerview.widget.RecyclerView

abstract class TreeNodeBinder<T: ValueHolder<*>, VH: RecyclerView.ViewHolder>:
    yzj.multitype.ItemViewBinder<T, VH>()
