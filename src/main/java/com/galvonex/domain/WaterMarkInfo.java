package com.galvonex.domain;

import java.io.Serializable;

/**
 * Watermark settings as the server returns them from /openaccess/openadmin/json/getWatermark.
 * Gson fills it through the TypeToken subclasses in com.galvonex.ui.activity.
 */
public class WaterMarkInfo implements Serializable {
}
