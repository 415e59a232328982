/*
 * Bundles a person list, a count map keyed by string, a name array and a ChatUserInfo map so they
 * travel together. The getters return the very objects given to the constructor, so changes made
 * through them reach every other holder of those references.
 */
package contact.data;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.ChatUserInfo;

/**
 * 联系人选择状态数据类
 * **/
public class ContactSelectionState {
    private List<PersonDetail> persons;
    private Map<String, Integer> countMap;
    private String[] names;
    private HashMap<String, ChatUserInfo> handlers;

    public ContactSelectionState(List<PersonDetail> persons, Map<String, Integer> countMap, String[] names, HashMap<String, ChatUserInfo> handlers) {
        this.persons = persons;
        this.countMap = countMap;
        this.names = names;
        this.handlers = handlers;
    }

    public HashMap<String, ChatUserInfo> getHandlers() {
        return handlers;
    }

    public Map<String, Integer> getCounts() {
        return countMap;
    }

    public String[] getNames() {
        return names;
    }

    public List<PersonDetail> getPersons() {
        return persons;
    }
}
