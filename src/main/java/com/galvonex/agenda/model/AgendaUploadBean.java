package com.galvonex.agenda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The device calendar's events in a time range, as they are handed to a light app.
 */
public class AgendaUploadBean {

    public long startTime;
    public long endTime;
    public final List<Event> events = new ArrayList<>();

    /** One event occurrence. */
    public static class Event {
        public long eventId;
        public long calendarId;
        public String title;
        public String description;
        public String location;
        public long begin;
        public long end;
        public boolean allDay;
    }
}
