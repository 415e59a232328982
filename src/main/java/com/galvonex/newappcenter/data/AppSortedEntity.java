package com.galvonex.newappcenter.data;

import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

/**
 * One category of the user's app center in its order: the apps, shown and hidden ones, in the
 * order the user set.
 */
public class AppSortedEntity {
    public List<AppEntity> apps;
}
