/*
 * Holds a list of items together with a page number, which defaults to 1.
 */
package contact.list

class ItemListState(
    val items: List<Any> = mutableListOf<Any>(),
    val page: Int = 1
)
