package com.solnorel.procg.db.entity;

import java.io.Serializable;

/**
 * One country: id is the dialling code shown after "+", name its label.
 */
public class CountryCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
