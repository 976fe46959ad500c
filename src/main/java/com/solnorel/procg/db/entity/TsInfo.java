/*
 * Serializable holder for a long fsize and two strings, http_keyname and keyname, with plain
 * getters and setters and no validation.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class TsInfo implements Serializable {

    private static final long serialVersionUID = -966258479897808844L;

    /**
     * Defaults to 0 when never set.
     */
    private long fsize;
    private String http_keyname;
    private String keyname;

    public long getFsize() {
        return fsize;
    }

    public String getHttp_keyname() {
        return http_keyname;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public void setHttp_keyname(String http_keyname) {
        this.http_keyname = http_keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }
}
