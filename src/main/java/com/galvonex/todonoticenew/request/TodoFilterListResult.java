/*
 * Holds the filter items parsed from the "data" array of a JSON object; for a null object, items
 * stays null.
 */
package com.galvonex.todonoticenew.request;

import java.util.List;

import org.json.JSONObject;

import filter.TodoFilterItem;

public class TodoFilterListResult {
    private List<TodoFilterItem> items;

    public TodoFilterListResult(JSONObject data) {
        if (data != null) {
            items = TodoFilterItem.parseList(data.optJSONArray("data"));
        }
    }

    public List<TodoFilterItem> getItems() {
        return items;
    }
}
