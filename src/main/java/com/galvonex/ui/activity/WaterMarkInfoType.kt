/*
 * Named TypeToken subclass that captures WaterMarkInfo as a Gson type.
 */
package com.galvonex.ui.activity

import com.google.gson.reflect.TypeToken
import com.galvonex.domain.WaterMarkInfo

class WaterMarkInfoType : TypeToken<WaterMarkInfo>()
