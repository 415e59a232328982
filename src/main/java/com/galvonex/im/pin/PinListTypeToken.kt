/*
 * TypeToken subclass that hands Gson the PinListWrapper type for parsing pin list responses.
 */
package com.galvonex.im.pin

import com.google.gson.reflect.TypeToken

class PinListTypeToken : TypeToken<PinListWrapper>()
