/*
 * Callbacks for a screen that lists company role tags and the persons belonging to a tag.
 */
package contact.view;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.newappcenter.data.CompanyRoleTagInfo;

import java.util.List;

public interface RoleTagView {

    void showRoleTags(List<CompanyRoleTagInfo> companyRoleTagList);

    void showPersons(List<PersonDetail> list);
}
