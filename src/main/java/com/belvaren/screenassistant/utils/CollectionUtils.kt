/*
 * True when the collection is null or has no elements.
 */
package com.belvaren.screenassistant.utils

class CollectionUtils {
    companion object {
        @JvmStatic
        fun isEmpty(collection: Collection<*>?): Boolean {
            return collection == null || collection.isEmpty()
        }
    }
}
