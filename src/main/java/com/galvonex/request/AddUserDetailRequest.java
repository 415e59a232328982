package com.galvonex.request;

/**
 * The answer to the details of persons invited into a group: for each invited person the
 * proxy (inviter) who stands in for him may be given, and is shown instead of the person.
 */
public class AddUserDetailRequest {

    public static class ResultData {

        /** The person shown for an invitee: name, avatar and "company job" line. */
        public static class InviterParams {
            public String name;
            public String photoUrl;
            public String companyAndJob;
        }
    }
}
