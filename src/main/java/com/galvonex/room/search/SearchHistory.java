package com.galvonex.room.search;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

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
}
