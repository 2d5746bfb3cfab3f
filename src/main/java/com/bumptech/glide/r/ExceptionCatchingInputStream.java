/*
 * Each read or skip that fails stores its IOException before rethrowing it, so a caller can check
 * getException after a decoder has swallowed the error. Instances are meant to follow obtain, use,
 * getException and then release. After release the wrapped stream is null, so any further call on
 * that instance throws NullPointerException. close only closes the wrapped stream and does not
 * return the instance to the queue.
 */
package com.bumptech.glide.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import com.bumptech.glide.util.Util;

/**
 * Wraps a stream and records the last IOException thrown by read or skip, while still rethrowing
 * it. Instances are reused through the static QUEUE.
 */
public final class ExceptionCatchingInputStream extends InputStream {
    private static final Queue<ExceptionCatchingInputStream> QUEUE = Util.createQueue(0);
    private IOException exception;
    private InputStream wrapped;

    ExceptionCatchingInputStream() {
    }

    public static ExceptionCatchingInputStream obtain(InputStream inputStream) {
        ExceptionCatchingInputStream poll;
        // The queue is shared by every thread that obtains or releases a stream, so polling
        // happens under its lock.
        synchronized (QUEUE) {
            poll = QUEUE.poll();
        }
        // The queue is empty, so a new instance is made.
        if (poll == null) {
            poll = new ExceptionCatchingInputStream();
        }
        poll.setInputStream(inputStream);
        return poll;
    }

    void setInputStream(InputStream inputStream) {
        this.wrapped = inputStream;
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    /**
     * This holds only the most recent failure, and it is null if no read or skip has failed since
     * the instance was obtained.
     */
    public IOException getException() {
        return this.exception;
    }

    public void release() {
        // Both fields are cleared before the instance goes back in the queue, so the next obtain
        // starts with no stale error and no stale stream.
        this.exception = null;
        this.wrapped = null;
        synchronized (QUEUE) {
            QUEUE.offer(this);
        }
    }

    @Override
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            // The exception is stored first and then rethrown, so the caller still sees the
            // failure.
            this.exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }
}
