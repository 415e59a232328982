package com.galvonex.todonoticenew.center

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.todonoticenew.request.NotifyCenterListRequest
import filter.TodoFilterItem

/**
 * The notify center: the apps the user's to-dos come from, as filter chips of which one is chosen.
 */
class NotifyCenterActivity : Activity() {

    private val apps = mutableListOf<TodoFilterItem>()
    private lateinit var adapter: TodoNotifyCenterAppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = GridLayoutManager(this, TodoNotifyCenterAppAdapter.getColumnCount())
        adapter = TodoNotifyCenterAppAdapter(this, apps)
        adapter.setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener { _, _, position -> adapter.selectItem(position) })
        list.adapter = adapter
        setContentView(list)
        NetManager.getInstance().sendRequest(NotifyCenterListRequest(object : Response.ResponseCallback<NotifyCenterDataWrapper>() {
            override fun onSuccess(result: NotifyCenterDataWrapper) {
                apps.addAll(result.viewAppList)
                adapter.notifyDataSetChanged()
            }
        }))
    }
}
