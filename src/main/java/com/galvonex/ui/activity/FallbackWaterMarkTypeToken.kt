/*
 * Subclassing TypeToken captures WaterMarkInfo so its type can be handed to Gson.
 */
package com.galvonex.ui.activity

import com.google.gson.reflect.TypeToken
import com.galvonex.domain.WaterMarkInfo

class FallbackWaterMarkTypeToken : TypeToken<WaterMarkInfo>()
