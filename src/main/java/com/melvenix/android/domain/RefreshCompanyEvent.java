package com.melvenix.android.domain;

/**
 * Event: The list of the user's companies must be loaded again.
 */
public class RefreshCompanyEvent {
}
