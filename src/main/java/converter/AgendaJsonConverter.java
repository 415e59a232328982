package converter;

import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaUploadBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device calendar data as light apps get it: {"accounts": [...]} and
 * {"startDate", "endDate", "events": [...]}; a null bean gives an empty list.
 */
public final class AgendaJsonConverter {

    private AgendaJsonConverter() {
    }

    public static JSONObject toJson(AccountListBean bean) throws JSONException {
        JSONArray accounts = new JSONArray();
        if (bean != null) {
            for (AccountListBean.Account account : bean.accounts) {
                accounts.put(new JSONObject()
                        .put("calendarId", String.valueOf(account.calendarId))
                        .put("accountName", account.accountName)
                        .put("accountType", account.accountType)
                        .put("displayName", account.displayName));
            }
        }
        return new JSONObject().put("accounts", accounts);
    }

    public static JSONObject toJson(AgendaUploadBean bean) throws JSONException {
        JSONArray events = new JSONArray();
        JSONObject json = new JSONObject();
        if (bean != null) {
            json.put("startDate", bean.startTime).put("endDate", bean.endTime);
            for (AgendaUploadBean.Event event : bean.events) {
                events.put(new JSONObject()
                        .put("eventId", String.valueOf(event.eventId))
                        .put("calendarId", String.valueOf(event.calendarId))
                        .put("title", event.title)
                        .put("description", event.description)
                        .put("location", event.location)
                        .put("startDate", event.begin)
                        .put("endDate", event.end)
                        .put("allDay", event.allDay));
            }
        }
        return json.put("events", events);
    }
}
