package com.solnorel.procg.common;

/**
 * Request settings. The server addresses are read from the system properties procg.base.url and
 * procg.upload.url each time they are asked for. The upload URL defaults to the base URL's host
 * (path upload/); the production upload host is https://v0.api.upyun.com/.
 */
public class NetworkConfig {

    public static final int retryCount = 3;
    public static final long retryDelay = 100;
    public static final long retryInterval = 100;
    public static final int cacheMaxAge = 60;

    public static String getBaseUrl() {
        return withSlash(System.getProperty("procg.base.url", "http://localhost:8080/"));
    }

    public static String getUploadUrl() {
        return withSlash(System.getProperty("procg.upload.url", getBaseUrl() + "upload/"));
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
