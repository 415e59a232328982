package com.galvonex.contact.commperson.persondatas;

import java.io.Serializable;

/**
 * What a person list starts with, handed over in an intent: the persons to show.
 */
public class PersonInitData implements Serializable {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
