/*
 * A node that wraps a job title entity and takes its key from jobId. Its showArrow flag defaults
 * to true.
 */
package contact.list

import com.galvonex.contact.jobtitle.entity.JobTitleEntity

class JobTitleNode(
    value: JobTitleEntity, val showArrow: Boolean = true, parent: TreeNode<*>? = null
): TreeNode<JobTitleEntity>(value, parent) {
    override val key: String
        get() = value.jobId
}
