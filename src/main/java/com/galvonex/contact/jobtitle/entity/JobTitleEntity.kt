package com.galvonex.contact.jobtitle.entity

import java.io.Serializable

/** A job title of the organisation, as the job-title requests return it. */
data class JobTitleEntity(var jobId: String = "", var jobName: String = "") : Serializable
