/*
 * Holds the resource id of exam_batch_size; the number itself is read through
 * Resources.getInteger.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Integer resources.
 */
public final class IntegerIds {
    public static final int examBatchSize = R.integer.exam_batch_size;
}
