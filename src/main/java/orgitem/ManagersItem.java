package orgitem;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The managers strip of an organisation: its managers, shown side by side.
 */
public class ManagersItem {

    private final List<PersonDetail> managers;

    public ManagersItem(List<PersonDetail> managers) {
        this.managers = managers;
    }

    public List<PersonDetail> getManagers() {
        return managers;
    }
}
