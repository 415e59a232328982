/*
 * A node that wraps a person detail and uses the person's id as its key.
 */
package contact.list

import com.dornemex.eas.eclite.model.PersonDetail

class PersonNode(
    value: PersonDetail,
    parent: TreeNode<*>?
): TreeNode<PersonDetail>(value, parent) {
    override val key: String
        get() = value.id
}
