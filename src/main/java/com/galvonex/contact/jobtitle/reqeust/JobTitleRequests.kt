package com.galvonex.contact.jobtitle.reqeust

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import org.json.JSONObject

private val gson = Gson()

/** The job titles whose names hold word (all for an empty word). */
class SearchJobWithWordRequest(
    private val word: String,
    listener: Response.ResponseCallback<List<JobTitleEntity>>
) : PureJSONRequest<List<JobTitleEntity>>(UrlUtils.getUrl("/openaccess/jobtitle/searchJobs"), listener) {

    override fun getPureJSON(): String = JSONObject().put("word", word).toString()

    override fun parse(result: String): List<JobTitleEntity> =
        gson.fromJson(result, object : TypeToken<List<JobTitleEntity>>() {}.type) ?: emptyList()
}

/** Page page of the persons of job title jobId, of department orgId in it when one is set. */
class QueryJobPersonRequest(
    var jobId: String,
    var page: Int,
    listener: Response.ResponseCallback<JobOrgPersonsResult>
) : PureJSONRequest<JobOrgPersonsResult>(UrlUtils.getUrl("/openaccess/jobtitle/persons"), listener) {
    var orgId: String? = null

    override fun getPureJSON(): String =
        JSONObject().put("jobId", jobId).put("orgId", orgId).put("page", page).toString()

    override fun parse(result: String): JobOrgPersonsResult = gson.fromJson(result, JobOrgPersonsResult::class.java)
}

/** All persons of job title jobId (of department orgId in it when one is set), to select at once. */
class JobSelectPersonRequest(
    listener: Response.ResponseCallback<List<PersonDetail>>
) : PureJSONRequest<List<PersonDetail>>(UrlUtils.getUrl("/openaccess/jobtitle/allPersons"), listener) {
    var jobId: String? = null
    var orgId: String? = null

    override fun getPureJSON(): String = JSONObject().put("jobId", jobId).put("orgId", orgId).toString()

    override fun parse(result: String): List<PersonDetail> =
        gson.fromJson(result, object : TypeToken<List<PersonDetail>>() {}.type) ?: emptyList()
}

/** Page page of the persons of job title jobId whose names hold word. */
class SearchJobPersonWithWordRequest(
    listener: Response.ResponseCallback<JobOrgPersonsResult>
) : PureJSONRequest<JobOrgPersonsResult>(UrlUtils.getUrl("/openaccess/jobtitle/searchPersons"), listener) {
    var jobId: String = ""
    var word: String = ""
    var page: Int = 1

    override fun getPureJSON(): String =
        JSONObject().put("jobId", jobId).put("word", word).put("page", page).toString()

    override fun parse(result: String): JobOrgPersonsResult = gson.fromJson(result, JobOrgPersonsResult::class.java)
}
