package com.dornemex.eas.eclite.message.openserver;

import person.PersonDetailRequest;

/**
 * Asks the server for the cards of several persons, given as a JSON array string of ids; the
 * answer is read with PersonInfoResponse. The same request as PersonDetailRequest.
 */
public class PersonInfoRequest extends PersonDetailRequest {
}
