package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A company (network) as company lists and searches show it; passed between screens as a
 * serializable extra.
 */
public class CompanyContact implements Serializable {

    private static final long serialVersionUID = 1L;
}
