/*
 * Contract for turning one Resource into another under given LoadOptions.
 */
package app.codec;

import engine.Resource;

import load.LoadOptions;

public interface ResourceTransformer {

    Resource transform(Resource resource, LoadOptions options);
}
