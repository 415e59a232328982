package com.dornemex.eas.eclite.model;

/**
 * A person's card as shown in person info and friend recommendation lists.
 */
public class PersonInfo {
    public String name;
    public String photoUrl;
    public String jobTitle;
    public String company_name;
}
