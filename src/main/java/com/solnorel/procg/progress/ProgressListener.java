/*
 * Callback that receives the bytes written so far and the body's total length.
 */
package com.solnorel.procg.progress;

public interface ProgressListener {
    void  onProgress(long progress, long total);
}
