package app.search2;

import app.appcenter2.JsonPayload;

/**
 * One reusable search: search() starts a query, cancel() drops the answers of the queries
 * started before it.
 */
public abstract class AttendEvent {

    public abstract void search(JsonPayload payload);

    public abstract void cancel();
}
