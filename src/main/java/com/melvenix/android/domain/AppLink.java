package com.melvenix.android.domain;

/**
 * A link to an app or web page that an app search result points to.
 */
public class AppLink {
}
