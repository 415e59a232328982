/*
 * A debug screen that sends POST requests to one watermark endpoint through NetX from
 * lifecycleScope coroutines and logs numbered steps, each tagged with the current thread name.
 * Five public handlers each take a View and start one coroutine; the only state they share is
 * testUrl. The handlers differ in how they sequence requests: two sequential calls with
 * Success/Fail branches, parallel async calls, async bodies that end in a log call, async on
 * Dispatchers.IO with a detached Job, and a paced series of posts. Reading the numbered log lines
 * shows where each coroutine suspends and which thread resumes it.
 */
package com.galvonex.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.UrlUtils
import com.yhej.yzj.R
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.NetX
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.getOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebugCoroutineActivity : SwipeBackActivity() {


    /**
     * Built once, when the activity is constructed, from a relative path; every request in this
     * class targets this URL.
     */
    val testUrl = UrlUtils.buildUrl("/openaccess/openadmin/json/getWatermark")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_coroutine)
    }

    /**
     * lifecycleScope dispatches on Main.immediate, so the launched block runs in place until its
     * first suspension. If post suspends, the log reads 1, 2, 6, then 3, 4, 5 later.
     */
    fun onClickTest1(view: View) {
        logMessage("1")
        lifecycleScope.launch {
            logMessage("2")
            // The response callback maps the nullable raw response to its data field, so a null
            // response yields null. The outcome arrives wrapped in Result2.
            val result = NetX.post<WaterMarkInfo>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                put("appId", "12345678")
                put("isTest", "true")
                put("name", "some name")
                putNullMap("content", mapOf("content 1" to 1, "content 2" to "2", "content 3" to "3"))
                putNullList("fileContentList", listOf("fileContentList item 1", 1, "3"))
                putNullList("group", listOf("group 1", 1, "3"))
            }, responseCallbackBlock = {
                return@post it?.run {
                    data
                }
            })
            if (result is Result2.Success) {
                logMessage("3 ${result.data}")
            }
            // For Fail, the message here comes from exception.getErrorMessage(); the second
            // request below reads errorMessage directly instead.
            if (result is Result2.Fail) {
                logMessage("3 ${result.exception.getErrorMessage()}")
            }

            // This request starts only after the first post has returned, because both run in the
            // same coroutine. It extracts the response's message as a String rather than data.
            val result4 = NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                put("appId", "12345678")
                put("isTest", "true")
                put("name", "some name")
                putNullMap("content", mapOf("content 1" to 1, "content 2" to "2", "content 3" to "3"))
                putNullList("fileContentList", listOf("fileContentList item 1", 1, "3"))
                putNullList("group", listOf("group 1", 1, "3"))
            }, responseCallbackBlock = {
                return@post it?.message
            })
            if (result4 is Result2.Success) {
                logMessage("4 ${result4.data}")
            } else if (result4 is Result2.Fail) {
                logMessage("4 ${result4.errorMessage}")
            }
            logMessage("5")
        }
        logMessage("6")
    }

    fun onClickTest2(view: View) {
        lifecycleScope.launch {
            logMessage("1")
            // Both async blocks start concurrently as children of the launched coroutine; neither
            // waits for the other before sending.
            val defer1 = async {
                NetX.post<WaterMarkInfo>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("appId", "12345678")
                    put("isTest", "true")
                    putNullMap("content", mapOf("content 1" to 1, "content 2" to "2", "content 3" to "3"))
                    putNullList("fileContentList", listOf("fileContentList item 1", 1, "3"))
                    putNullList("group", listOf("group 1", 1, "3"))
                }, responseCallbackBlock = {
                    return@post it?.run {
                        data
                    }
                })
            }

            val defer2 = async {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("appId", "12345678")
                    put("isTest", "true")
                    put("name", "some name")
                    putNullMap("content", mapOf("content 1" to 1, "content 2" to "2", "content 3" to "3"))
                    putNullList("fileContentList", listOf("fileContentList item 1", 1, "3"))
                    putNullList("group", listOf("group 1", 1, "3"))
                }, responseCallbackBlock = {
                    return@post it?.message
                })
            }
            // Awaiting defer1 first only affects when the log line is built; both requests are
            // already in flight, and the line prints once both finish.
            logMessage("4 defer1=${defer1.await().getOrNull()}  defer2=${defer2.await().getOrNull()}")

        }
    }

    fun onClickTest3(view: View) {
        lifecycleScope.launch {
            logMessage("1")
            // The value of this async body is the result of logMessage, so await() at the final
            // log yields Unit, not the post result.
            val defer1 = async {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("content15", "end1410")
                }, responseCallbackBlock = {
                    return@post it?.message
                })
                // No context is given to async, so this runs on the launching coroutine's
                // main-thread dispatcher, and the thread name shows that.
                logMessage("2 ${Thread.currentThread().name}")
            }

            val defer2 = async {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("content10", "end1409")
                }, responseCallbackBlock = {
                    return@post it?.message
                })
                logMessage("3 ${Thread.currentThread().name}")
            }
            // The awaits run defer2 first, then defer1, so the line waits for both; each prints as
            // kotlin.Unit.
            logMessage("4   defer2=${defer2.await()} defer1=${defer1.await()} ")
        }
    }

    fun onClickTest4(view: View) {
        lifecycleScope.launch {
            logMessage("1")
            val defer1 = async {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("content", "end1410")
                }, responseCallbackBlock = {
                    return@post it?.message
                })
                logMessage("2 ${Thread.currentThread().name}")
            }

            // Dispatchers.IO moves this block to an IO worker thread, which log "3" reveals, while
            // defer1 stays on the main dispatcher.
            val defer2 = async(Dispatchers.IO) {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("content", "end1409")
                }, responseCallbackBlock = {
                    return@post it?.message
                })
                logMessage("3 ${Thread.currentThread().name}")
            }
            // A fresh Job detaches this request from the launching scope's job
            val defer3 = async(Dispatchers.IO + Job()) {
                NetX.post<String>(this@DebugCoroutineActivity.testUrl, jsonBuilder = {
                    put("content", "end1408")
                }, responseCallbackBlock = {
                    return@post it?.message
                })
                logMessage("4 ${Thread.currentThread().name}")
            }
            logMessage("5   defer2=${defer2.await()} defer1=${defer1.await()} ")
            // defer3 is not a child of the launched coroutine, so cancelling lifecycleScope does
            // not cancel its request, and a failure in it does not cancel its siblings.
            logMessage("6   defer3=${defer3.await()}")
        }
    }

    /**
     * Eight posts run one after another, each with a 100 ms delay after the previous one returns,
     * so the requests start at least 100 ms apart. The callbacks return null and the results are
     * discarded. The key test6 is sent twice, second and sixth.
     */
    fun onClickTest5(view: View) {
        lifecycleScope.launch {
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test1", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test6", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test3", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test4", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test5", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test6", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test7", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
            NetX.post<Unit>(testUrl, jsonBuilder = {
                put("test8", "test2")
            }, responseCallbackBlock = {
                return@post null
            })
            delay(100)
        }
    }

    /**
     * The log tag is the class's simple name, and each message is prefixed with the calling
     * thread's name so that thread switches show in the log.
     */
    fun logMessage(msg: String) {
        Log.d(DebugCoroutineActivity::class.simpleName, "[${Thread.currentThread().name}] : $msg")
    }

}
