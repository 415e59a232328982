/*
 * A tree node that holds a null value and returns the same constant key for every instance.
 */
package contact.list

class EmptyNode(): TreeNode<String?>(null, null) {

    override val key: String
        get() = ""
}
