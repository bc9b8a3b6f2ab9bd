package com.belvaren.screenassistant.dao

/**
 * One row of the video table. id is the row id, set by VideoScheme.insert.
 */
class VideoInfo {
    var id: Long = 0
    var title: String? = null
    var dateAdded: Long = 0
    var filePath: String? = null
    var fileSize: Long = 0
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0
    var albumVideoId: Int = 0
    var coverImagePath: String? = null
}
