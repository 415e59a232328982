package com.galvonex.domain;

/**
 * A tag the user put on external friends.
 */
public class ExtFriendTagInfo {
}
