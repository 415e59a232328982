/*
 * Measures elapsed wall-clock time between matching start and stop calls that share a key. start
 * stores the current time in milliseconds, and stop subtracts it and removes the entry, so each
 * start pays off one stop. The timestamps live in a plain HashMap shared by all callers.
 */
package app.timer

import java.util.HashMap

/**
 * 耗时统计，用于表关注点长，部分逻辑的运行时间。
 */
object TimeTracker {
    @JvmField
    var enabled = true

    private val timestamps = HashMap<String?, Long>()

    /**
     * 开始计时。
     *
     * @param key 当前计时的键，用于后期在调用[stop]时对应是哪里开始的计时。
     */
    fun start(key: String) {
        // Starting a key that is already pending overwrites its earlier start time.
        timestamps[key] = System.currentTimeMillis()
    }

    /**
     * 结束计时。
     *
     * @param key 当前计时的键，即之前在[start]时传入的键，用于查找当前计时对应的开始时间。
     * @return long 若调用[start]时使用的键已不存时，则返回 -1，否则返回耗时。
     */
    fun stop(key: String?): Long {
        val stopTime = System.currentTimeMillis()
        val startTime = timestamps[key]

        // For example, a start at 1000 ms and a stop at 1250 ms returns 250. Because the entry is
        // removed, a second stop with the same key returns -1.
        return if (startTime == null) {
            (-1).toLong()
        } else {
            timestamps.remove(key)
            stopTime - startTime
        }
    }
}
