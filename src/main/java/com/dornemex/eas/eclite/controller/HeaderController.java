package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * Shows the header of a person's page. {@link Header} is what a screen hands to the person page
 * about the header to show.
 */
public class HeaderController {

    /** The header a person page opens with; passed between screens as a serializable extra. */
    public static class Header implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
