package com.galvonex.todonoticenew.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.biz.todo.databinding.TodoActContentBinding
import com.galvonex.utils.AtMentionUtils
import notice.TodoNoticeItem

class TodoContentInfoActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = TodoActContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(this)
        titleBar.setTopTitle(intent.getStringExtra("ACT_TITLE"))
        val title = intent?.getStringExtra("TITLE")
        // A missing or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            binding.title.visibility = View.GONE
        } else {
            binding.title.text = title
        }
        // The content goes through AtMentionUtils.format before it is displayed. Without it, the
        // view keeps its layout default.
        intent?.getStringExtra("CONTENT")?.let {
            binding.content.text = AtMentionUtils.format(this, it)
        }
    }

    companion object {

        fun start(activity: Activity, todoNoticeData: TodoNoticeItem, actTitle: String) {
            val intent = Intent(activity, TodoContentInfoActivity::class.java)
            // A null itemtitle or content is never put into the Intent, so onCreate reads null for
            // that key.
            todoNoticeData.itemtitle?.let {
                intent.putExtra("TITLE", it)
            }
            todoNoticeData.content?.let {
                intent.putExtra("CONTENT", it)
            }
            intent.putExtra("ACT_TITLE", actTitle)

            activity.startActivity(intent)
        }
    }
}
