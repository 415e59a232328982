package com.dornemex.eas.eclite.message.openserver;

/**
 * The external persons (friends from other companies) the server returns for an
 * {@link ExtPersonDetailRequest}; same form as the colleagues' answer.
 */
public class ExtPersonInfoResponse extends PersonInfoResponse {
}
