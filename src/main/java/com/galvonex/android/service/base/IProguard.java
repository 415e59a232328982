package com.galvonex.android.service.base;

/**
 * Marker for service interfaces that are looked up by name across modules. The shrinker keeps
 * every implementing interface and class, so the lookup still finds them.
 */
public interface IProguard {
}
