/*
 * Keeps an ordered list of entries and answers two lookups under the instance's monitor, so no
 * lookup overlaps another synchronized call on the same registry. find picks an encoder for a
 * class, and getTransformers lists the resource classes a data class can reach that fit a wanted
 * type. Whatever kind the constructor gets, the list starts empty.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Iterator;

import load.Encoder;

import registry.EncoderEntry;

public final class TransformerRegistry {

    public final ArrayList entries;

    public TransformerRegistry(int kind) {
        switch (kind) {
            case 1:
            default:
                entries = new ArrayList<>();
                break;
            case 2:
                entries = new ArrayList<>();
                break;
            case 3:
                entries = new ArrayList<>();
                break;
        }
    }

    /**
     * The first match in list order wins, so order decides between overlapping classes; null means
     * no entry's class is cls or a supertype of it.
     */
    public synchronized Encoder find(Class cls) {
        int size = entries.size();
        for (int index = 0; index < size; index++) {
            Object entry = entries.get(index);
            Class resourceClass = ((EncoderEntry) entry).dataClass;
            if (resourceClass.isAssignableFrom(cls))
                return ((EncoderEntry) entry).encoder;
        }
        return null;
    }

    /**
     * If cls1 already fits cls2, the answer is cls2 alone and no entry is consulted. Otherwise
     * each matching resourceClass appears once, in list order. Example: an entry from List to
     * String, queried with ArrayList and CharSequence, gives [String].
     */
    public synchronized ArrayList getTransformers(Class cls1,
                                                  Class cls2) {
        ArrayList result = new ArrayList<>();
        if (cls2.isAssignableFrom(cls1))  {
            result.add(cls2);
            return result;
        }

        ArrayList entries = this.entries;
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            Object entry = it.next();
            TransformerEntry transformerEntry = (TransformerEntry) entry;
            Class dataClass = transformerEntry.dataClass;

            //  1. `dataClass.isAssignableFrom(cls1)`: dataClass is cls1 or a supertype of it.
            //  2. `cls2.isAssignableFrom(resourceClass)`: cls2 is resourceClass or a supertype of it.
            boolean matches = dataClass.isAssignableFrom(cls1) && cls2.isAssignableFrom(transformerEntry.resourceClass);
            if (matches && !result.contains(transformerEntry.resourceClass))
                result.add(transformerEntry.resourceClass);
        }

        return result;
    }

}
