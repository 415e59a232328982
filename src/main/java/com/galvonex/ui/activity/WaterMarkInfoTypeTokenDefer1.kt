/*
 * Gson TypeToken subclass; its type argument supplies WaterMarkInfo for parsing.
 */
package com.galvonex.ui.activity

import com.google.gson.reflect.TypeToken
import com.galvonex.domain.WaterMarkInfo

internal class WaterMarkInfoTypeTokenDefer1 : TypeToken<WaterMarkInfo>()
