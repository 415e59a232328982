package com.galvonex.checkin.activity;

import com.galvonex.ui.activity.SelectLocationActivityV2;

/**
 * The place picker a chat opens (extra "fromwhere" = "fromchat") to send a location. It answers
 * as {@link SelectLocationActivityV2} does; there is no map engine here, so no map picture
 * ("picid") comes with it.
 */
public class ChatSelectLocationActivity extends SelectLocationActivityV2 {
}
