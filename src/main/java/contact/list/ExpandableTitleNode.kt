/*
 * A title node whose value is its title, with an expanded flag. The TreeNode parent check never
 * requires this node to be checked.
 */
package contact.list

class ExpandableTitleNode(
    val title: String,
    val content: String = "",
    var expanded: Boolean = false,
    parent: TreeNode<*>? = null
): TreeNode<String>(title, parent) {
    override val key: String
        get() = ""
}
