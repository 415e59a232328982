package com.dornemex.eas.eclite.model;

/**
 * One organization (department) node of the org structure.
 */
public class OrgInfo {
}
