package db;

import java.util.List;

/**
 * Process-wide parking place for a selection handed between screens (person and group pickers),
 * so that large lists do not travel in an Intent. Each pair of methods has its own slot; the
 * reader clears the holder after taking what it needs.
 */
public final class PersonSelectionHolder {

    private static final PersonSelectionHolder INSTANCE = new PersonSelectionHolder();

    private Object data;
    private Object selected;
    private List<?> persons;
    private List<?> selectedPersons;
    private Object group;

    private PersonSelectionHolder() {
    }

    public static PersonSelectionHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Object getData() {
        return data;
    }

    public synchronized void setData(Object data) {
        this.data = data;
    }

    public synchronized Object getSelected() {
        return selected;
    }

    public synchronized void setSelected(Object selected) {
        this.selected = selected;
    }

    /** The picked items as a list: the data slot when it holds one, else null. */
    public synchronized List getItems() {
        return data instanceof List ? (List) data : null;
    }

    public synchronized void savePersons(List<?> persons) {
        this.persons = persons;
    }

    public synchronized List<?> getPersons() {
        return persons;
    }

    public synchronized void setSelectedPersons(List<?> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<? extends T> getSelectedPersons() {
        return (List<? extends T>) selectedPersons;
    }

    /** The group whose members the next picker works on. */
    public synchronized void setGroup(Object group) {
        this.group = group;
    }

    /** Empties every slot. */
    public synchronized void clear() {
        data = null;
        selected = null;
        persons = null;
        selectedPersons = null;
        group = null;
    }
}
