package com.galvonex.newappcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcenter.R
import com.galvonex.newappcenter.adapter.AppPersonSelectedAdapter
import com.galvonex.newappcenter.adapter.AppRoleSelectedAdapter
import com.galvonex.newappcenter.data.AppPermissionEntity

/**
 * The persons, departments and roles an app is opened to, each under its add button. Deleting a
 * person or role in edit mode drops it from the entity shown.
 */
class CustomAllowedListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val addPerson = TextView(context).apply { setText(R.string.m_appcenter_scope_add_person) }
    private val addOrg = TextView(context).apply { setText(R.string.m_appcenter_scope_add_org) }
    private val addRole = TextView(context).apply { setText(R.string.m_appcenter_scope_add_role) }
    private val persons = AppPersonSelectedAdapter()
    private val roles = AppRoleSelectedAdapter()
    private val orgNames = TextView(context)

    init {
        orientation = VERTICAL
        addView(addPerson)
        addView(list(persons))
        addView(addOrg)
        addView(orgNames)
        addView(addRole)
        addView(list(roles))
    }

    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.adapter = adapter
    }

    fun setEditMode(editMode: Boolean) {
        persons.setEditMode(editMode)
        roles.setEditMode(editMode)
    }

    fun setAddPersonClickListener(listener: (View) -> Unit) = addPerson.setOnClickListener(listener)

    fun setAddOrgClickListener(listener: (View) -> Unit) = addOrg.setOnClickListener(listener)

    fun setAddRoleClickListener(listener: (View) -> Unit) = addRole.setOnClickListener(listener)

    fun setData(entity: AppPermissionEntity) {
        val personList = entity.personList.orEmpty().toMutableList()
        persons.setPersonList(personList)
        persons.setOnItemDeleteListener { entity.personList = personList; entity.personIds = personList.map { it.id } }
        val roleList = entity.roleList.orEmpty().toMutableList()
        roles.setRoleList(roleList)
        roles.setOnItemDeleteListener { entity.roleList = roleList; entity.roleIds = roleList.map { it.roleid } }
        orgNames.text = entity.orgList.orEmpty().joinToString("、") { it.name ?: "" }
    }
}
