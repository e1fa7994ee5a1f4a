/*
 * Turns three model types into load data keyed by an ObjectKey of the model, chosen by kind: raw
 * bytes go to a ByteArrayFetcher, a string goes to a ResourceFetcher built with 0, and a File goes
 * to one built with 1, with the encoder cast to LoaderOptions in each case.
 */
package app.loader;

import java.io.File;

public final class ByteArrayModelLoader implements ModelLoader {
    public final Object encoder;
    public final int kind;

    public ByteArrayModelLoader(int kind, Object encoder) {
        this.kind = kind;
        this.encoder = encoder;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, load.LoadOptions options) {
        switch (this.kind) {
            case 0:
                byte[] bytes = (byte[]) model;
                return new LoadData(new keys.ObjectKey(bytes), new ByteArrayFetcher(bytes, 1, (LoaderOptions) this.encoder));
            case 1:
                return new LoadData(new keys.ObjectKey(model), new ResourceFetcher(0, model.toString(), (LoaderOptions) this.encoder));
            default:
                File file = (File) model;
                return new LoadData(new keys.ObjectKey(file), new ResourceFetcher(1, file, (LoaderOptions) this.encoder));
        }
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                byte[] bytes = (byte[]) model;
                return true;
            case 1:
                // Only strings starting with data:image are accepted, so kind 1 rejects an http
                // URL string, and a null model throws here.
                return model.toString().startsWith("data:image");
            default:
                File file = (File) model;
                return true;
        }
    }
}
