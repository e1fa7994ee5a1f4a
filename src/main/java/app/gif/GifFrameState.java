/*
 * Runs GIF playback one frame at a time. loadNextFrame moves the decoder's frame index forward and
 * issues a Glide Bitmap request into a GifFrame that holds the main-thread handler. When that
 * handler gets message 1 (see MessageRouter), showFrame swaps in the frame, updates each
 * registered drawable, posts the replaced frame as message 2 so it is cleared, and calls
 * loadNextFrame again. The running, loading and cleared flags gate this loop, and a frame that
 * finishes while playback is stopped waits in pendingFrame.
 */
package app.gif;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import q2.o_2;

public final class GifFrameState {
    public final y1.a_2 bitmapPool;
    public final u1.d_2 decoder;
    public final Handler handler;
    public final RequestManager requestManager;
    /**
     * Each entry is cast to GifDrawable in showFrame, so only GifDrawable instances may be added.
     */
    public final ArrayList callbacks = new ArrayList();
    public RequestBuilder requestBuilder;
    public boolean running;
    public boolean loading;
    public boolean cleared;
    /**
     * Set by setFrameBitmap and returned to bitmapPool as soon as the first loaded frame is shown.
     */
    public Bitmap firstFrame;
    public GifFrame nextFrame;
    /**
     * Holds a frame that finished while running was false; the next loadNextFrame shows it instead
     * of decoding.
     */
    public GifFrame pendingFrame;
    public GifFrame currentFrame;
    public int byteSize;
    public int frameWidth;
    public int frameHeight;

    public GifFrameState(
            Glide glide,
            u1.d_2 decoder,
            int width,
            int height,
            Bitmap firstFrame) {
        y1.a_2 pool = glide.a;
        ContextWrapper context = glide.c;

        // Two managers come from the same base context: the first is kept to clear frames, and the
        // second only builds the Bitmap request.
        RequestManager requestManager =
                Glide.c(context.getBaseContext());
        RequestManager manager =
                Glide.c(context.getBaseContext());
        manager.getClass();
        // The chained options end with i(width, height), so every frame request carries the target
        // size given to the constructor.
        RequestBuilder builder =
                new RequestBuilder(
                                manager.a,
                                manager,
                                Bitmap.class,
                                manager.b)
                        .a(RequestManager.k)
                        .a(
                                ((m2.f)
                                                ((m2.f)
                                                                ((m2.f)
                                                                                new m2.f()
                                                                                        .d(
                                                                                                x1.k_2
                                                                                                        .b))
                                                        .s())
                                        .o(true))
                                .i(width, height));
        this.requestManager = requestManager;
        // The handler uses the main looper, so showFrame and the clearing of frames run on the
        // main thread.
        Handler handler = new Handler(Looper.getMainLooper(), new MessageRouter(0, this));

        this.bitmapPool = pool;
        this.handler = handler;
        this.requestBuilder = builder;
        this.decoder = decoder;
        // This must come after requestBuilder is assigned, because setFrameBitmap extends that
        // builder with the key's option.
        setFrameBitmap(d2.c_2.b, firstFrame);
    }

    public final void loadNextFrame() {
        // Only one request is in flight at a time; loading is cleared again in showFrame.
        if (!running || loading) return;
        GifFrame pending = pendingFrame;
        if (pending != null) {
            pendingFrame = null;
            showFrame(pending);
            return;
        }
        loading = true;
        u1.d_2 frameDecoder = decoder;
        u1.b header = frameDecoder.l;
        int frameCount = header.c;
        int current;
        int delay;
        // delay of the current frame, -1 when the index is out of range
        if (frameCount > 0 && (current = frameDecoder.k) >= 0) {
            delay = current >= 0 && current < frameCount ?
                    ((u1.a_2) header.e.get(current)).i : -1;
        } else delay = 0;
        // This holds a target uptime (now plus the current frame's delay), not the current time.
        long now = SystemClock.uptimeMillis() + delay;
        // The index wraps: index 9 of 10 frames becomes 0.
        int next = frameDecoder.k = (frameDecoder.k + 1) % frameDecoder.l.c;
        nextFrame = new GifFrame(handler, next, now);
        RequestBuilder builder = requestBuilder;
        // Each call wraps a new Math.random() value, so successive frame requests differ in this
        // option even when the frame index repeats.
        p2.b signature = new p2.b(Math.random());
        RequestBuilder frameRequest =
                builder.a((m2.f) new m2.f()
                        .n(signature))
                        .B(frameDecoder);
        frameRequest.y(nextFrame, frameRequest);
    }

    public final void showFrame(GifFrame frame) {
        loading = false;
        boolean wasCleared = cleared;
        Handler handler = this.handler;
        // Once cleared, an arriving frame is not shown and goes straight back to the handler as
        // message 2.
        if (wasCleared) {
            handler.obtainMessage(2, frame).sendToTarget();
            return;
        }
        if (!running) {
            pendingFrame = frame;
            return;
        }
        // A frame without a bitmap is not swapped in, but the loop still goes on to the next frame
        // below.
        if (frame.bitmap != null) {
            Bitmap previousFirst = firstFrame;
            if (previousFirst != null) {
                bitmapPool.e(previousFirst);
                firstFrame = null;
            }
            GifFrame previous = currentFrame;
            currentFrame = frame;
            ArrayList list = callbacks;
            for (int i = list.size() - 1; i >= 0; i--) {
                GifDrawable drawable =
                        (GifDrawable) ((HistoryViewHolder) list.get(i));
                Drawable.Callback callback;
                // walk up to the outermost callback of nested drawables
                for (callback = drawable.getCallback();
                     callback instanceof Drawable;
                     callback = ((Drawable) callback).getCallback()) {
                }
                if (callback != null) {
                    drawable.invalidateSelf();
                    GifFrameState frameState =
                            (GifFrameState) drawable.state.frameState;
                    GifFrame current = frameState.currentFrame;
                    int currentIndex =
                            current != null ? current.index : -1;
                    // A loop is counted when the frame just shown is the last one, for example
                    // index 9 of 10.
                    if (currentIndex == frameState.decoder.l.c - 1)
                        drawable.loopCount++;
                    int maxLoops = drawable.maxLoops;
                    // A maxLoops of -1 lets the animation repeat without limit.
                    if (maxLoops != -1
                            && drawable.loopCount >= maxLoops)
                        drawable.stop();
                } else {
                    drawable.stop();
                    drawable.invalidateSelf();
                }
            }
            // The replaced frame is cleared only after every drawable has been moved to the new
            // one.
            if (previous != null)
                handler.obtainMessage(2, previous).sendToTarget();
        }
        loadNextFrame();
    }

    /**
     * Both arguments are checked for null before any state changes; byteSize, frameWidth and
     * frameHeight all come from the given bitmap.
     */
    public final void setFrameBitmap(v1.l_2 key, Bitmap bitmap) {
        q2.g_2.c(key, "Argument must not be null");
        q2.g_2.c(bitmap, "Argument must not be null");
        firstFrame = bitmap;
        requestBuilder = requestBuilder.a(new m2.f()
                .r(key, true));
        byteSize = o_2.c(bitmap);
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
    }
}
