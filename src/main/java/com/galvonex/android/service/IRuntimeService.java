package com.galvonex.android.service;

/**
 * The app's runtime service, published in ServiceLocator as "runtime".
 */
public interface IRuntimeService {

    /**
     * The team parameter key as an int (team params come with the team configuration), or
     * defaultValue when the team has not set it.
     */
    int teamParams(String key, int defaultValue);

    /** The signature header of requests that sign with the app key. */
    String headerSignature();
}
