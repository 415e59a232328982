package com.galvonex.im.chat.entity;

import org.json.JSONObject;

/**
 * A group solitaire (sign-up list) message, whose entries people add one after the other.
 */
public class SolitaireMsgEntity {

    /** One entry of the list: who added it and its text. */
    public static class SolitaireItem {

        public final String personId;
        public final String cont;

        public SolitaireItem(JSONObject json) {
            personId = json.optString("personId");
            cont = json.optString("cont");
        }
    }
}
