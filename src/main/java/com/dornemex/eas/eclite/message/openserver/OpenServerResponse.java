package com.dornemex.eas.eclite.message.openserver;

/**
 * The person an OpenServerRequest resolved (null when the open id is unknown).
 */
public class OpenServerResponse extends OpenPersonResponse {
}
