/*
 * A node that wraps an organization entity and uses the entity's orgId as its key.
 */
package contact.list

import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity

class JobTitleOrgNode(
    value: JobTitleOrgEntity,
    parent: TreeNode<*>?
): TreeNode<JobTitleOrgEntity>(value, parent) {
    override val key: String
        get() = value.orgId
}
