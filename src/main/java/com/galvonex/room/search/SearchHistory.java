package com.galvonex.room.search;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galvonex.search.entity.SearchInfo;
import com.google.gson.Gson;

/**
 * One search the user ran, kept in the "search_history" table for the search screen's history.
 */
@Entity(tableName = "search_history")
public class SearchHistory {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @NonNull
    public String searchInfo = "";

    /**
     * When the search ran, epoch milliseconds.
     */
    public long searchTime;

    /** The search kept as JSON, or null when it cannot be read. */
    public SearchInfo getSearchInfo() {
        try {
            return new Gson().fromJson(searchInfo, SearchInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
