package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A check-in point (a place where the company's staff may check in), as the point map shows it.
 */
public class SignPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
