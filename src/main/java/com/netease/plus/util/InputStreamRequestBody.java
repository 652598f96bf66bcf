package com.netease.plus.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.d_2;
import f.n;
import f.w;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class InputStreamRequestBody extends RequestBody {

    private final MediaType contentType;
    private final InputStream inputStream;

    public InputStreamRequestBody(MediaType contentType, InputStream inputStream) {
        Objects.requireNonNull(inputStream, "inputStream == null");
        this.contentType = contentType;
        this.inputStream = inputStream;
    }

    @Override
    public long contentLength() throws IOException {
        return inputStream.available() == 0 ? -1 : inputStream.available();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(@NonNull d_2 sink) {
        w source = null;
        try {
            source = n.k(inputStream);
            sink.K(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
