/*
 * A Gson TypeToken subclass that keeps WaterMarkInfo as the target type at runtime.
 */
package com.galvonex.ui.activity

import com.google.gson.reflect.TypeToken
import com.galvonex.domain.WaterMarkInfo

class Test5WaterMarkTokenE : TypeToken<WaterMarkInfo>()
