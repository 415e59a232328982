package com.galvonex.contact.jobtitle.entity

import java.io.Serializable

/** An organisation (department) holding job titles. */
data class JobTitleOrgEntity(var orgId: String = "", var orgName: String = "") : Serializable
