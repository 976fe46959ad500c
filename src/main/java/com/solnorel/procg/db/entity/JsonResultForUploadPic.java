package com.solnorel.procg.db.entity;

/**
 * Reply of the picture upload: code 200 is success, url the stored picture.
 */
public class JsonResultForUploadPic {

    private int code;
    private String message;
    private String url;

    public JsonResultForUploadPic() {
    }

    public JsonResultForUploadPic(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
