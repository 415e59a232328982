package com.dornemex.eas.eclite.model;

/**
 * One entry of the menu at the bottom of a public-account chat.
 */
public class XtMenu {
}
