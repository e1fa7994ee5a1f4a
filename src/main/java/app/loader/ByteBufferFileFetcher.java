/*
 * Hands file data to a callback, chosen by kind: kind 0 reads the source File into a ByteBuffer
 * through ByteBufferUtil.fromFile, and any other kind passes the source object on unchanged. a
 * reports the class matching what f delivers, which is ByteBuffer for kind 0 or else the source's
 * runtime class, while b and cancel do nothing and e returns 1 for every kind.
 */
package app.loader;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import util.ByteBufferUtil;

public final class ByteBufferFileFetcher implements com.bumptech.glide.load.data.DataFetcher {
    public final int kind;
    public final Object source;

    public ByteBufferFileFetcher(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Class a() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            default:
                // The source must be non-null here, or getClass throws.
                return this.source.getClass();
        }
    }

    @Override
    public final void b() {
        switch (this.kind) {
        }
    }

    @Override
    public final void cancel() {
        switch (this.kind) {
        }
    }

    @Override
    public final int e() {
        switch (this.kind) {
            case 0:
                return 1;
            default:
                return 1;
        }
    }

    @Override
    public final void f(com.bumptech.glide.f priority, com.bumptech.glide.load.data.d_2 callback) {
        switch (this.kind) {
            case 0:
                try {
                    // An IOException from reading the file skips callback.d and goes to the catch.
                    callback.d(ByteBufferUtil.fromFile((File) this.source));
                    return;
                } catch (IOException e) {
                    // The failure is logged only when debug logging is enabled, but the exception
                    // always reaches callback.c.
                    if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                        Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                    }
                    callback.c(e);
                    return;
                }
            default:
                callback.d(this.source);
                return;
        }
    }
}
