/*
 * Adapts string and URL models for a delegate loader: kind 0 turns a string path or URI into a Uri
 * and forwards it only if the delegate handles it, while other kinds wrap a URL in UrlWrapper and
 * forward it unchecked.
 */
package app.loader;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

public final class StringUrlModelLoader implements ModelLoader {
    public final ModelLoader delegate;
    public final int kind;

    public StringUrlModelLoader(ModelLoader modelLoader, int kind) {
        this.kind = kind;
        this.delegate = modelLoader;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, load.LoadOptions options) {
        switch (this.kind) {
            case 0:
                String source = (String) model;
                Uri uri;
                // A null or empty string gives no Uri, so no load data.
                if (TextUtils.isEmpty(source)) {
                    uri = null;
                } else if (source.charAt(0) == '/') {
                    uri = Uri.fromFile(new File(source));
                } else {
                    uri = Uri.parse(source);
                    // A relative path such as images/a.png parses with no scheme and is treated as
                    // a file path instead.
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(new File(source));
                    }
                }
                if (uri == null || !this.delegate.handles(uri)) {
                    return null;
                }
                return this.delegate.buildLoadData(uri, width, height, options);
            default:
                return this.delegate.buildLoadData(new UrlWrapper((URL) model), width, height, options);
        }
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                String source = (String) model;
                break;
            default:
                URL url = (URL) model;
                break;
        }
        // Both kinds accept every model; the casts throw only for a model of the wrong type.
        return true;
    }
}
