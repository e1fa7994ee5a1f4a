package app.codec;

import bytes.ArraySlice;
import bytes.ByteBufferUtil;

import engine.Resource;

import app.gif.GifFrameState;
import gif.GifResource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import load.LoadOptions;

import resource.BytesResource;

public final class BufferTransformer implements ResourceTransformer {

    public final int type;

    /**
     * Shared type-0 instance that returns resources unchanged.
     */
    public static final BufferTransformer IDENTITY = new BufferTransformer(0);

    public BufferTransformer(int kind) {
        type = kind;
    }

    @Override
    public Resource transform(Resource resource, LoadOptions options) {
        switch (type) {
            // IDENTITY
            case 0:
                return resource;

            // Copies the bytes out of the resource and returns them as a new bytes resource.
            default: {
                // Every non-zero type expects the resource to hold a GifResource; any other
                // content fails the cast.
                GifResource gifResource = (GifResource) resource.get();

                // GifResource -> holder -> GifFrameState -> decoder gives the byte buffer.
                ByteBuffer byteBuffer = ((GifFrameState) gifResource.holder.frameState).decoder.data;

                // Reading through a separate view leaves the decoder buffer's own position and
                // limit untouched.
                byteBuffer = byteBuffer.asReadOnlyBuffer();

                AtomicReference bufferRef = ByteBufferUtil.BUFFER_REF;

                // The array range is recorded only for a writable buffer that has a backing array.
                ArraySlice slice;
                if (!byteBuffer.isReadOnly() && byteBuffer.hasArray()) {
                    slice = new ArraySlice(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit());
                } else {
                    slice = null;
                }

                // Turns the ByteBuffer into a byte[].
                byte bytes[];
                // The backing array is handed out directly only when it spans exactly the buffer
                // content from index 0; otherwise the bytes are copied.
                if (slice != null && slice.offset == 0 && slice.limit == ((byte[]) slice.data).length) {
                    bytes = byteBuffer.array();
                } else {
                    ByteBuffer copy = byteBuffer.asReadOnlyBuffer();
                    bytes = new byte[copy.limit()];
                    ((Buffer) copy).position(0);
                    copy.get(bytes);
                }

                return new BytesResource(bytes);
            }

        }

    }
}
