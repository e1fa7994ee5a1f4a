/*
 * Creates a ContentUriLoader that is given this factory, through which it can reach the held
 * ContentResolver; all three switch branches build the same loader, so the kind field does not
 * affect the result.
 */
package app.loader;

import android.content.ContentResolver;

public final class ResolverModelLoaderFactory implements ModelLoaderFactory {
    public final ContentResolver resolver;
    public final int kind;

    public ResolverModelLoaderFactory(ContentResolver contentResolver, int kind) {
        this.kind = kind;
        this.resolver = contentResolver;
    }

    @Override
    public final ModelLoader build(LoaderRegistry loaderRegistry) {
        switch (this.kind) {
            case 0:
                return new ContentUriLoader(this);
            case 1:
                return new ContentUriLoader(this);
            default:
                return new ContentUriLoader(this);
        }
    }
}
