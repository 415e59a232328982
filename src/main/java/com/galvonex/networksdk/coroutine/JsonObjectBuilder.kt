package com.galvonex.networksdk.coroutine

import java.util.ArrayDeque
import java.util.Deque
import org.json.JSONArray
import org.json.JSONObject

class JsonObjectBuilder {

    /**
     * Objects under construction; the top one receives the entries written by to.
     */
    private val deque: Deque<JSONObject> =
        ArrayDeque()

    /**
     * Each call pushes and pops its own object, so nested calls fill separate objects.
     */
    infix fun json(build: JsonObjectBuilder.() -> Unit): JSONObject {
        deque.push(JSONObject())
        apply(build)
        return deque.pop()
    }

    infix fun <T> String.to(value: T) {
        // a no-arg lambda becomes a nested object whose entries are added while it runs
        val wrapped = if (value is Function0<*>) {
            json { value.invoke() }
        } else if (value is Array<*>) {
            JSONArray().apply {
                for (item in value) {
                    // Items are put as they are, so lambdas or arrays inside are not converted.
                    put(item)
                }
            }
        } else if (value is Collection<*>) {
            JSONArray().apply {
                for (item in value) {
                    put(item)
                }
            }
        } else {
            value
        }
        // Outside any json block the stack is empty and the entry is dropped.
        deque.peek()?.put(this, wrapped)
    }

    /**
     * Builds the JSON body of a POST request: the entries put in build go into one object.
     */
    fun post(build: JsonObjectBuilder.() -> Unit): JSONObject = json(build)

    /**
     * Same as post.
     */
    fun build(build: JsonObjectBuilder.() -> Unit): JSONObject = json(build)

    /**
     * Adds one entry to the object under construction, converted as by to.
     */
    fun put(key: String, value: Any?) {
        key to value
    }

    /**
     * Adds one entry to the object under construction, converted as by to.
     */
    fun putValue(key: String, value: Any?) {
        key to value
    }
}
