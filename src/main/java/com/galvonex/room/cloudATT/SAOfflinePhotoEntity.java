package com.galvonex.room.cloudATT;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A photo taken for a sign-in while offline, kept in the "offline_photo_records" table until it is
 * uploaded. The fake* columns (schema version 6) hold the server's verdict on a suspect photo.
 */
@Entity(tableName = "offline_photo_records")
public class SAOfflinePhotoEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String fakeStatus;
    public String fakeReason;
    public String fakeJson;
}
