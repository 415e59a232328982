/*
 * A node whose value is the load-more text. Its page and loading fields track paging. Having one
 * among a node's children keeps TreeNode.expandParent from checking that parent.
 */
package contact.list

import resources.StringResources
import db.ResourceUtils

class LoadMoreNode(
    val page: Int = 1,
    val loadMoreText: String = ResourceUtils.getString(StringResources.contact_list_load_more),
    parent: TreeNode<*>? = null
): TreeNode<String>(loadMoreText, parent) {
    override val key: String
        get() = ""

    var loading = false
}
