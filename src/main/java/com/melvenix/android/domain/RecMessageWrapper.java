package com.melvenix.android.domain;

import com.galvonex.request.IProguardKeeper;

/**
 * A message as the server returns it inside list responses (pins, search hits), read by Gson.
 */
public class RecMessageWrapper implements IProguardKeeper {
}
