/*
 * An immutable record pairing a data class and a resource class with a ResourceTransformer;
 * TransformerRegistry.getTransformers matches queries against both classes.
 */
package app.codec;

public final class TransformerEntry {

    public final Class dataClass;

    public final Class resourceClass;

    public final ResourceTransformer transformer;

    public TransformerEntry(Class dataClass, Class resourceClass,
                            ResourceTransformer transformer)  {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transformer = transformer;
    }
}
