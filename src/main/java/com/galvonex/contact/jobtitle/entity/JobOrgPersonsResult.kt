package com.galvonex.contact.jobtitle.entity

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * One page of the persons of a job title (or of one department in it): the departments of the
 * job title come with its first page; searchWord echoes the word of a search.
 */
data class JobOrgPersonsResult(
    var list: List<PersonDetail> = emptyList(),
    var hasMore: Boolean = false,
    var searchWord: String = "",
    var orgs: List<JobTitleOrgEntity> = emptyList()
)
