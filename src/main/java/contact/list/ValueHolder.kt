/*
 * Equality and hash depend only on the wrapped value, never on the subclass. A null value equals
 * nothing, not even itself.
 */
package contact.list

open class ValueHolder<T>(val value: T) {
    override fun equals(other: Any?): Boolean {
        return if (other is ValueHolder<*>) {
            value?.equals(other.value) ?: false
        } else false
    }
    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }
}
