package com.dornemex.eas.eclite.message.openserver;

/**
 * The person a GetPersonByOpenIdRequest resolved (null when the open id is unknown).
 */
public class GetPersonByOpenIdResponse extends OpenPersonResponse {
}
