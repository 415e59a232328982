package com.dornemex.eas.eclite.message.openserver;

/**
 * Resolves an open id (personId) to its person, answered with OpenPersonResponse.
 */
public class OpenPersonRequest extends GetPersonByOpenIdRequest {

    public void setPersonId(String personId) {
        setOpenId(personId);
    }

    public void setToken(String token) {
        setUserToken(token);
    }
}
