/*
 * Captures Void as a Gson type for ResponseCallback's body parsing.
 */
package com.galvonex.account.logout

import com.google.gson.reflect.TypeToken

class VoidTypeToken : TypeToken<Void>() {
}
