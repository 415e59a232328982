/*
 * TypeToken subclass that hands Gson the Void type for parsing removal responses.
 */
package com.galvonex.im.pin

import com.google.gson.reflect.TypeToken

class VoidTypeToken : TypeToken<Void>()
