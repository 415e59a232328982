package request;

import subscription.SubscribeRequest;

/**
 * Subscribes to (type 1) or unsubscribes from (type 0) the public account personId; the same call
 * as subscription.SubscribeRequest, answered with a SubscribeParser.
 */
public class OfflinePhotoStore extends SubscribeRequest {

    public void setPersonId(String personId) {
        setPublicId(personId);
    }

    public void setType(int type) {
        setSubscribe(type);
    }
}
