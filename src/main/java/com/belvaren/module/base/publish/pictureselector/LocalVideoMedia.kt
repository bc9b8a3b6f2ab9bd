/*
 * Holds the metadata of one local video file chosen in the picture selector.
 */
package com.belvaren.module.base.publish.pictureselector

class LocalVideoMedia {
    var albumVideoId: Int = 0
    var path: String? = null
    var fileName: String? = null
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0
    var size: Long = 0
}
