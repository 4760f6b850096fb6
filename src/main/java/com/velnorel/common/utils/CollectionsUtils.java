package com.velnorel.common.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionsUtils {

    private CollectionsUtils() {
    }

    /**
     * True for null or a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
