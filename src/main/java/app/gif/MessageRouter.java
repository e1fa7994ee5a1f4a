/*
 * One Handler.Callback serves two kinds of target, chosen by kind. Kind 0 drives a GifFrameState,
 * and any other kind serves the loader object held in target.
 */
package app.gif;

import android.os.Handler;
import android.os.Message;

import androidx.emoji2.text.y_2;

import t3.l_2;

public final class MessageRouter implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0:
                {
                    // 1 shows a loaded frame; 2 clears a frame and is reported as not handled
                    GifFrameState frameState = (GifFrameState) target;
                    int what = message.what;
                    boolean handled = true;
                    if (what == 1) {
                        frameState.showFrame((GifFrame) message.obj);
                    } else {
                        if (what == 2) {
                            GifFrame obj = (GifFrame) message.obj;

                            // The frame is passed to requestManager.l, the same manager that
                            // GifFrameState keeps for clearing frames.
                            frameState.requestManager.l(obj);
                        }
                        // Unknown what codes also fall through to here and return false.
                        handled = false;
                    }
                    return handled;
                }
            default:
                {
                    boolean handled;
                    // Only what 0 is handled for the non-zero kinds.
                    if (message.what != 0) {
                        handled = false;
                    } else {
                        y_2 loader = (y_2) target;

                        l_2 choice =
                                (l_2) message.obj;
                        // Under the lock on loader.a, the message acts only if its object is still
                        // loader.c or loader.d, so a replaced one is ignored but still reported as
                        // handled.
                        synchronized (loader.a) {
                            if (loader.c == choice ||
                                loader.d == choice) {
                                loader.b(choice, 2);
                            }
                            handled = true;
                        }
                    }
                    return handled;
                }
        }
    }
}
