/*
 * Wraps another OkHttp request body so its upload can be tracked. Each writeTo sends the
 * delegate's output through a new ProgressForwardingSink, which counts the bytes and reports them
 * to the listener held here. Content type and length come from the delegate, and a failed length
 * lookup gives -1.
 */
package com.solnorel.procg.progress;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    final ProgressListener listener;

    private final RequestBody delegate;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(final RequestBody delegate, final ProgressListener listener){
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call wraps the sink it is given, so a second write (a retry) goes to its own sink.
        bufferedSink = Okio.buffer(wrapSink(sink));

        delegate.writeTo(bufferedSink);
        // Flushing pushes the buffered tail through the counting sink, so the last bytes are
        // counted before writeTo returns.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink){
        return new ProgressForwardingSink(this, sink);
    }
}
