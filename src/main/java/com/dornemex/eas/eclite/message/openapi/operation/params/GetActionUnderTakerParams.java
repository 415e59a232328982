package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.List;

/**
 * The light apps that can carry out an action of another light app (its undertakers).
 */
public class GetActionUnderTakerParams {

    public List<UnderTaker> undertakers;

    /** One app able to undertake the action, with the extras it is opened with. */
    public static class UnderTaker {
        public String appId;
        public String name;
        public String extras;
    }
}
