package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * Shows the header of a person's page. {@link Header} is what a screen hands to the person page
 * about the header to show.
 */
public class HeaderController {

    /**
     * What a person page opens its header with (e.g. the person himself); passed between screens
     * as a serializable extra.
     */
    public interface Header extends Serializable {
    }
}
