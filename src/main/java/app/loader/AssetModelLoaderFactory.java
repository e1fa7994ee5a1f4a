/*
 * Builds an AssetLoader over the held AssetManager, passing it 0 and this factory; the kind value
 * never changes the result, since both switch branches construct the same loader.
 */
package app.loader;

import android.content.res.AssetManager;

public final class AssetModelLoaderFactory implements ModelLoaderFactory {
    public final AssetManager assetManager;
    public final int kind;

    public AssetModelLoaderFactory(AssetManager assetManager, int kind) {
        this.kind = kind;
        this.assetManager = assetManager;
    }

    @Override
    public final ModelLoader build(LoaderRegistry loaderRegistry) {
        switch (this.kind) {
            case 0:
                return new AssetLoader(this.assetManager, 0, this);
            default:
                return new AssetLoader(this.assetManager, 0, this);
        }
    }
}
