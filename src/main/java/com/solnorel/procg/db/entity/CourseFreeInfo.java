/*
 * Read-only Serializable record with no setters, so its fields are filled through reflection-based
 * deserialization such as Gson's.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

/**
 * A free course; keshi is its lesson count.
 */
public class CourseFreeInfo implements Serializable {

    /**
     * A fixed value keeps the serialized stream version stable when fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String title;
    private String photo;
    private String keshi;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getKeshi() {
        return keshi;
    }
}
