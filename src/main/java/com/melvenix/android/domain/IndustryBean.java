package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One choice of the company form: an industry, an industry type or a company scale.
 */
public class IndustryBean implements Serializable {
    public String id;
    public String name;
}
