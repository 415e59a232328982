package agenda;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaUploadBean;

import java.util.List;

import appcontext.AppContextHolder;
import calendar.CalendarState;
import logging.Logger;

/**
 * Reads the device calendar through its content provider. A failed read sets CalendarState to 1
 * and gives what was read until then.
 */
public final class AgendaManager {

    private static final String TAG = "AgendaManager";
    private static final AgendaManager INSTANCE = new AgendaManager();

    private AgendaManager() {
    }

    public static AgendaManager getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return AppContextHolder.getContext().getContentResolver();
    }

    /** Every calendar of the device. */
    public AccountListBean getAccountList() {
        AccountListBean bean = new AccountListBean();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        try (Cursor cursor = resolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                AccountListBean.Account account = new AccountListBean.Account();
                account.calendarId = cursor.getLong(0);
                account.accountName = cursor.getString(1);
                account.accountType = cursor.getString(2);
                account.displayName = cursor.getString(3);
                bean.accounts.add(account);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "calendars not read: " + e);
            CalendarState.setState(1);
        }
        return bean;
    }

    /**
     * The event occurrences between startTime and endTime (ms), of the calendars calendarIds or,
     * when it is empty, of all calendars.
     */
    public AgendaUploadBean buildUploadBean(List<String> calendarIds, long startTime, long endTime) {
        AgendaUploadBean bean = new AgendaUploadBean();
        bean.startTime = startTime;
        bean.endTime = endTime;
        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, startTime);
        ContentUris.appendId(uri, endTime);
        String[] projection = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.CALENDAR_ID,
                CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION,
                CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY};
        String selection = null;
        String[] args = null;
        if (calendarIds != null && !calendarIds.isEmpty()) {
            StringBuilder in = new StringBuilder(CalendarContract.Instances.CALENDAR_ID).append(" IN (");
            for (int i = 0; i < calendarIds.size(); i++) {
                in.append(i == 0 ? "?" : ",?");
            }
            selection = in.append(')').toString();
            args = calendarIds.toArray(new String[0]);
        }
        try (Cursor cursor = resolver().query(uri.build(), projection, selection, args,
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                AgendaUploadBean.Event event = new AgendaUploadBean.Event();
                event.eventId = cursor.getLong(0);
                event.calendarId = cursor.getLong(1);
                event.title = cursor.getString(2);
                event.description = cursor.getString(3);
                event.location = cursor.getString(4);
                event.begin = cursor.getLong(5);
                event.end = cursor.getLong(6);
                event.allDay = cursor.getInt(7) != 0;
                bean.events.add(event);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "events not read: " + e);
            CalendarState.setState(1);
        }
        return bean;
    }
}
