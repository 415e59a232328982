/*
 * Adds checked, visible and enabled flags to a value holder. Only checked starts false.
 */
package contact.list

open class SelectableNode<T>(value: T) : ValueHolder<T>(value) {
    var checked = false
    var visible = true
    var enabled = true
}
