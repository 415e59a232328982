/*
 * Nodes link upward through parent and downward through an optional children list. expand checks a
 * node and its whole subtree, then checks any ancestors whose children all qualify. collapse
 * unchecks every ancestor and the whole subtree.
 */
package contact.list

abstract class TreeNode<T>(value: T, parent: TreeNode<*>?): SelectableNode<T>(value) {
    abstract val key: String
    var children: MutableList<TreeNode<*>>? = null
    val parent = parent

    fun expand() {
        expandChildren()
        expandParent()
    }

    fun collapse() {
        collapseParent()
        collapseChildren()
    }

    private fun expandChildren() {
        checked = true
        children?.forEach { it.expand() }
    }

    private fun expandParent() {
        parent?.also {
            // The parent is checked only when it has no load-more child and every child is a title or checked
            if (!it.checked && it.children?.all { it !is LoadMoreNode && (it is ExpandableTitleNode || it.checked) } != false) {
                it.checked = true
                it.expandParent()
            }
        }
    }

    private fun collapseChildren() {
        checked = false
        children?.forEach { it.collapseChildren() }
    }

    private fun collapseParent() {
        checked = false
        parent?.collapseParent()
    }
}
