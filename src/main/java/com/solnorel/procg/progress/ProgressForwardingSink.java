/*
 * Counts the bytes of an upload as they pass through, handing each chunk to the wrapped sink
 * first. It then posts the running total to the main thread, where ProgressUpdateConsumer passes
 * bytesWritten and totalBytes to the body's listener.
 */
package com.solnorel.procg.progress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

class ProgressForwardingSink extends ForwardingSink {
    long bytesWritten = 0L;
    long totalBytes = 0L;

    final ProgressRequestBody requestBody;

    ProgressForwardingSink(final ProgressRequestBody requestBody,final Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);

        bytesWritten += byteCount;
        // A length of 0 is looked up again on later writes; -1 from a failed lookup is kept.
        if (totalBytes == 0L) {
            totalBytes = requestBody.contentLength();
        }

        // report progress on the main thread
        Observable.just(bytesWritten).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressUpdateConsumer(this));
    }
}
