package com.galvonex.request;

/**
 * Adding a message to the schedule.
 */
public class AddScheduleRequest {

    /**
     * The added schedule: url is the light-app link to it (appid and urlparam in its query).
     */
    public static class Result {
        public String url;
    }
}
