/*
 * Passes the sink's current byte count and total to the listener on the main thread. The emitted
 * value is ignored, so the figures are whatever the sink holds when this runs.
 */
package com.solnorel.procg.progress;

import io.reactivex.functions.Consumer;

class ProgressUpdateConsumer implements Consumer<Long> {

    final ProgressForwardingSink forwardingSink;

    ProgressUpdateConsumer(final ProgressForwardingSink forwardingSink) {
        this.forwardingSink = forwardingSink;
    }

    @Override
    public void accept(Long aLong) {
        forwardingSink.requestBody.listener.onProgress(forwardingSink.bytesWritten, forwardingSink.totalBytes);
    }
}
