/*
 * Decodes GIF images from InputStream sources. a() accepts a stream only when the
 * GifOptions.animate option is false and the header parsers report the GIF type. b() reads the
 * whole stream into memory and passes it as a ByteBuffer to decoderProvider.decode.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import x1.a0_2;

public final class StreamGifDecoder implements v1.j_2 {

    public final ArrayList parsers;

    public final GifDecoder decoderProvider;
    public final y1.f arrayPool;

    public StreamGifDecoder(
            ArrayList parsers, GifDecoder decoderProvider, y1.f arrayPool) {
        this.parsers = parsers;
        this.decoderProvider = decoderProvider;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean a(Object source, v1.h_2 options) throws IOException {
        InputStream inputStream = (InputStream) source;
        return !(Boolean) options.c(GifOptions.animate)
                && y3.b.q(parsers, inputStream, arrayPool)
                        == ImageHeaderParser$ImageType.GIF;
    }

    @Override
    public final a0_2 b(Object source, int width, int height, v1.h_2 options) {
        InputStream stream = (InputStream) source;
        ByteArrayOutputStream output = new ByteArrayOutputStream(16384);
        byte[] data = null;
        try {
            // The stream is read in 16 KiB chunks until read returns -1, so the whole image is
            // held in memory.
            byte[] chunk = new byte[16384];
            int len;
            while ((len = stream.read(chunk)) != -1) {
                output.write(chunk, 0, len);
            }

            output.flush();
            data = output.toByteArray();
        } catch (IOException exception) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", exception);
            }
        }
        if (data == null) {
            return null;
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return decoderProvider.decode(buffer, width, height, options);
        }
    }
}
