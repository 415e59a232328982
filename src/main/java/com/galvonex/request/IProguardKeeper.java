package com.galvonex.request;

/**
 * Marker for classes that are filled from or turned into JSON by reflection (Gson). The shrinker
 * keeps the names and members of every implementing class, so their fields keep matching the JSON
 * keys.
 */
public interface IProguardKeeper {
}
