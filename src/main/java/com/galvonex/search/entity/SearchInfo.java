package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;

/**
 * One search hit: its search type (120 persons, 140 groups, 210 orgs, ...) and the person or
 * group it found.
 */
public class SearchInfo implements Serializable {

    public int searchType;
    public PersonDetail person;
    public Group group;
}
