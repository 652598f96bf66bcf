/*
 * Starts with a 32 KB buffer.
 */
package com.netease.epay.sdk.base.stream;

import java.io.ByteArrayOutputStream;

/**
 * 可直接读取内部缓冲区的输出流，免去toByteArray的拷贝（有效长度为size()）
 */
public class ByteArrayExposingStream extends ByteArrayOutputStream {

    public ByteArrayExposingStream() {
        super(32 * 1024);
    }

    public byte[] getBuffer() {
        // Returns the live internal array, which is usually longer than the written data and is
        // replaced whenever the stream grows.
        return buf;
    }
}
