/*
 * Stand-in for Fresco 0.10.0's NativeMemoryChunk, whose memory lives in its native library
 * libmemchunk.so; the aar ships that library for Android devices only, so on the JVM its static
 * initializer fails and every image fetch ends in an uncaught error on a pipeline thread. Same
 * public members as the original, with the bytes held in a Java array; it comes before the aar's
 * class on the classpath.
 */
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements Closeable {
    // stands for the native address: distinct per chunk, as copy() compares them
    private static final AtomicLong nextPtr = new AtomicLong(1);

    private final long mNativePtr;
    private final int mSize;
    private final byte[] mBytes;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        mSize = size;
        mBytes = new byte[size];
        mNativePtr = nextPtr.getAndAdd(size);
        mClosed = false;
    }

    public NativeMemoryChunk() {
        mSize = 0;
        mBytes = new byte[0];
        mNativePtr = 0;
        mClosed = true;
    }

    @Override
    public synchronized void close() {
        // Frees nothing here; the array stays until the chunk is garbage-collected. This differs
        // from Fresco, whose close releases the native memory.
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mSize;
    }

    public synchronized int write(int offset, byte[] source, int sourceOffset, int count) {
        checkOpen();
        int actual = adjustByteCount(offset, count);
        checkBounds(offset, source.length, sourceOffset, actual);
        System.arraycopy(source, sourceOffset, mBytes, offset, actual);
        return actual;
    }

    public synchronized int read(int offset, byte[] destination, int destinationOffset, int count) {
        checkOpen();
        int actual = adjustByteCount(offset, count);
        checkBounds(offset, destination.length, destinationOffset, actual);
        System.arraycopy(mBytes, offset, destination, destinationOffset, actual);
        return actual;
    }

    public synchronized byte read(int offset) {
        checkOpen();
        if (offset < 0 || offset >= mSize) {
            throw new IllegalArgumentException();
        }
        return mBytes[offset];
    }

    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        if (other.mNativePtr == mNativePtr) {
            throw new IllegalArgumentException();
        }
        // lock in address order, as the original does, so two copies never deadlock
        NativeMemoryChunk first = other.mNativePtr < mNativePtr ? other : this;
        NativeMemoryChunk second = first == this ? other : this;
        synchronized (first) {
            synchronized (second) {
                checkOpen();
                other.checkOpen();
                int actual = adjustByteCount(offset, count);
                checkBounds(offset, other.mSize, otherOffset, actual);
                System.arraycopy(mBytes, offset, other.mBytes, otherOffset, actual);
            }
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException();
        }
    }

    private int adjustByteCount(int offset, int count) {
        return Math.min(Math.max(0, mSize - offset), count);
    }

    private void checkBounds(int myOffset, int otherLength, int otherOffset, int count) {
        if (count < 0 || myOffset < 0 || otherOffset < 0 || myOffset + count > mSize
                || otherOffset + count > otherLength) {
            throw new IllegalArgumentException();
        }
    }
}
