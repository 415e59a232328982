package com.galvonex.newappcenter.data

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.router.protocol.OrgDetail
import java.io.Serializable

/**
 * Who may use an app: the persons, departments and roles it is opened to, by id and in full.
 */
data class AppPermissionEntity(
    var personIds: List<String>? = null,
    var personList: List<PersonDetail>? = null,
    var orgIds: List<String>? = null,
    var orgList: List<OrgDetail>? = null,
    var roleIds: List<String>? = null,
    var roleList: List<CompanyRoleTagInfo>? = null
) : Serializable
