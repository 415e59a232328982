package com.galvonex.contact.extfriends;

/**
 * The user's status settings as the status requests return them.
 */
public class UserStatusModel {

    /** Whether the user must agree before being put into an external group. */
    private boolean extGroupNeedAgree = true;

    public boolean isExtGroupNeedAgree() {
        return extGroupNeedAgree;
    }
}
