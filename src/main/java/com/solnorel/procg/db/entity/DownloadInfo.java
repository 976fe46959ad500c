/*
 * Serializable record of one file download: URL, save path, total and read byte counts and a
 * DownloadState, plus a service and listener held only in memory. StateConverter is the greenDAO
 * converter that stores the state as its toString text and restores it by matching that text
 * against each enum constant.
 */
package com.solnorel.procg.db.entity;

import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.network.download.DownloadService;
import com.solnorel.procg.network.download.DownloadState;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = 4868128909247773034L;

    private String url;
    private String savePath;
    private long countLength;
    private long readLength;
    private DownloadState state;

    /**
     * These are transient, and Gson skips transient fields by default, so both Java serialization
     * and Gson drop them. A restored object has a null service and listener until they are set
     * again.
     */
    private transient DownloadService service;
    private transient DownloadListener2 listener;


    public long getCountLength() {
        return countLength;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public long getReadLength() {
        return readLength;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadService getService() {
        return service;
    }

    public DownloadState getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setService(DownloadService service) {
        this.service = service;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class StateConverter implements PropertyConverter<DownloadState, String> {

        @Override
        public DownloadState convertToEntityProperty(String databaseValue) {
            // Null, or text that matches no constant, decodes to Error instead of throwing.
            if (databaseValue == null) {
                return DownloadState.Error;
            }
            for (DownloadState state : DownloadState.values()) {
                if (state.toString().equals(databaseValue)) {
                    return state;
                }
            }
            return DownloadState.Error;
        }

        @Override
        public String convertToDatabaseValue(DownloadState entityProperty) {
            // A null state is written as null, which the reader above turns back into Error rather
            // than null.
            return entityProperty == null ? null : entityProperty.toString();
        }
    }
}
