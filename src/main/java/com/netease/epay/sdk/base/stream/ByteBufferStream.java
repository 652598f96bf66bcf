/*
 * Starts with a 64 KB buffer, 65536 bytes, and grows as usual beyond it.
 */
package com.netease.epay.sdk.base.stream;

import java.io.ByteArrayOutputStream;

/**
 * 预分配较大缓冲区的输出流，用于反复压缩图片
 */
public class ByteBufferStream extends ByteArrayOutputStream {

    public ByteBufferStream() {
        super(64 * 1024);
    }
}
