/*
 * Enum of the states a download task can be reported in.
 */
package com.solnorel.procg.network.download;

public enum DownloadState {
    Wait,
    Start,
    Pause,
    Complete,
    Error
}
