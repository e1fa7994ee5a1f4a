/*
 * Creates load data for a model, keyed by an ObjectKey of it: kind 0, used by INSTANCE, accepts
 * any model and fetches it unchanged, kind 1 accepts a File and fetches it as a ByteBuffer, and
 * other kinds yield null and handle nothing.
 */
package app.loader;

import java.io.File;

public final class ObjectModelLoader implements ModelLoader {
    public static final ObjectModelLoader INSTANCE = new ObjectModelLoader(0);
    public final int kind;

    public ObjectModelLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, load.LoadOptions options) {
        switch (this.kind) {
            case 0:
                return new LoadData(new keys.ObjectKey(model), new ByteBufferFileFetcher(1, model));
            case 1:
                File file = (File) model;
                return new LoadData(new keys.ObjectKey(file), new ByteBufferFileFetcher(0, file));
            default:
                return null;
        }
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                // The cast throws ClassCastException for a non-File model.
                File file = (File) model;
                return true;
            default:
                return false;
        }
    }
}
