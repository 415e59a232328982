/*
 * TypeToken subclass that hands Gson the PinSearchListWrapper type for parsing search responses.
 */
package com.galvonex.im.pin

import com.google.gson.reflect.TypeToken

class PinSearchTypeToken : TypeToken<PinSearchListWrapper>()
