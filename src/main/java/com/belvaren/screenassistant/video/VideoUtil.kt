/*
 * Keeps a database of video records and, for newly written video files, registers them with the
 * system media store so they show up in the album. addVideo2DB reads size, duration and dimensions
 * from the file itself, saves a cover thumbnail, inserts the file into the media store to get its
 * id, and only then stores the record. addVideos2DB builds records from already picked media and
 * does not touch the album. Both do their work on an IO thread and deliver the result on the main
 * thread, while the query, update and remove calls go straight to DBOperator's video scheme on the
 * calling thread.
 */
package com.belvaren.screenassistant.video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore

import com.belvaren.module.base.publish.pictureselector.LocalVideoMedia
import com.belvaren.module.base.util.BitmapUtil
import com.belvaren.module.base.util.TextUtils
import com.belvaren.screenassistant.dao.DBOperator
import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.utils.AlbumNotifyHelper
import com.belvaren.screenassistant.utils.FileUtils
import com.belvaren.screenassistant.utils.SDCardUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class VideoUtil {

    companion object {

        /**
         * 负责将视频信息存入数据库，并且将视频文件导出到相册
         * @param context Context
         * @param filePath String 视频文件路径，不为null
         * @return Observable<VideoInfo>? 如果 filePath 为空，那么返回null
         */
        fun addVideo2DB(context: Context, filePath: String): Observable<VideoInfo>? {
            // An empty path gives null instead of an Observable, so callers must check for null
            // before subscribing.
            if (TextUtils.isEmpty(filePath)) {
                return null
            }
            // If the file does not exist, the filter drops it: the stream completes without
            // emitting, and nothing is exported or stored.
            return Observable.just(File(filePath))
                    .filter { it.exists() }
                    .map {
                        // 将它导出到相册
                        var videoInfo: VideoInfo = buildVideoInfo(it)
                        // The export runs before the insert so that the stored record already
                        // holds the media store id, which removeFromDB later uses to delete the
                        // album entry.
                        videoInfo.albumVideoId = export2Album(context, videoInfo)
                        DBOperator.getInstance().videoScheme.insert(videoInfo)
                        videoInfo
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * 负责将视频信息存入数据库，文件已经存在，不负责导出到相册
         * @param context Context
         * @param localVideoMedias List<LocalVideoMedia?>
         * @return Observable<List<VideoInfo>> 返回从LocalVideoMedia 变换为 VideoInfo
         */
        fun addVideos2DB(context: Context, localVideoMedias: List<LocalVideoMedia?>): Observable<List<VideoInfo>> {
            var videoInfoList: MutableList<VideoInfo> = mutableListOf()
            return Observable.just(localVideoMedias)
                    .map<List<VideoInfo>> {
                        // Null entries, and media whose file is missing, are skipped. For example,
                        // three entries with one null give at most two records. Each record is
                        // inserted as soon as it is built.
                        for (localVideoMedia: LocalVideoMedia? in it) {
                            if (localVideoMedia != null) {
                                var videoInfo: VideoInfo? = buildVideoInfoByVideoMedia(localVideoMedia)
                                if (videoInfo != null) {
                                    DBOperator.getInstance().videoScheme.insert(videoInfo)
                                    videoInfoList.add(videoInfo)
                                }
                            }
                        }
                        videoInfoList
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Runs on the caller's thread with no scheduler. The order comes from queryAllByDesc.
         */
        fun queryAllVideoInfo(): List<VideoInfo> {
            return DBOperator.getInstance().videoScheme.queryAllByDesc()
        }

        fun updateFromDB(context: Context?, videoInfo: VideoInfo?) {
            // A null context or video turns the call into a no-op. The context is not otherwise
            // used here.
            if (context != null && videoInfo != null) {
                DBOperator.getInstance().videoScheme.update(videoInfo)
            }
        }

        fun removeFromDB(context: Context?, videoInfo: VideoInfo?, shouldDelete: Boolean) {
            if (context != null && videoInfo != null) {
                DBOperator.getInstance().videoScheme.delete(videoInfo)
                // The album entry is deleted only when the caller asks for it and the record has a
                // positive media store id, so a record with id 0 keeps its album copy.
                if (videoInfo.albumVideoId > 0 && shouldDelete) {
                    AlbumNotifyHelper.deleteVideoToMediaStore(context, videoInfo.albumVideoId)
                }
            }
        }

        /**
         * 得到VideoInfo之后，才将其插入相册
         */
        private fun export2Album(context: Context, videoInfo: VideoInfo): Int {
            // The file is inserted first and its id is then looked up by path, so the value
            // returned is whatever getId finds for that path.
            AlbumNotifyHelper.insertVideoToMediaStore(context, videoInfo.filePath, videoInfo.dateAdded,
                    videoInfo.width,
                    videoInfo.height,
                    videoInfo.duration)
            return AlbumNotifyHelper.getId(context, videoInfo.filePath)
        }

        /**
         * Only checks that the file exists and copies size, duration, dimensions and album id from
         * the picked media, without reading metadata from the file.
         */
        private fun buildVideoInfoByVideoMedia(localVideoMedia: LocalVideoMedia): VideoInfo? {
            val videoFile = File(localVideoMedia.path)
            if (!videoFile.exists()) return null
            val videoInfo = VideoInfo()
            videoInfo.title = videoFile.name
            videoInfo.dateAdded = System.currentTimeMillis()
            videoInfo.filePath = localVideoMedia.path
            videoInfo.fileSize = localVideoMedia.size
            videoInfo.duration = localVideoMedia.duration
            videoInfo.width = localVideoMedia.width
            videoInfo.height = localVideoMedia.height
            videoInfo.albumVideoId = localVideoMedia.albumVideoId
            // 生成第一帧
            val bitmap = ThumbnailUtils.createVideoThumbnail(videoInfo.filePath, MediaStore.Video.Thumbnails.MINI_KIND)
            // The cover name is the title plus a generated name, saved as PNG in the cover
            // directory. For example, "clip.mp4" gives "clip.mp4_<generated>.png".
            val coverBitmapName = videoInfo.title + "_" + FileUtils.buildFileName()
            val coverImagePath = SDCardUtil.videoCoverDir + File.separator + coverBitmapName + ".png"
            // coverImagePath is set only when the save reports success; otherwise it keeps its
            // default.
            if (BitmapUtil.save(coverImagePath, bitmap)) {
                videoInfo.coverImagePath = coverImagePath
            }
            return videoInfo
        }

        private fun buildVideoInfo(videoFile: File): VideoInfo {
            val videoInfo = VideoInfo()
            videoInfo.title = videoFile.name
            videoInfo.dateAdded = System.currentTimeMillis()
            videoInfo.filePath = videoFile.absolutePath
            videoInfo.fileSize = videoFile.length()
            // Duration in milliseconds, width and height come back as strings and are parsed to
            // numbers. The retriever is released before the thumbnail is made.
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(videoFile.absolutePath)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            videoInfo.duration = duration.toLong()
            val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            videoInfo.width = width.toInt()
            val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            videoInfo.height = height.toInt()
            mmr.release()
            // 生成第一帧
            val bitmap = ThumbnailUtils.createVideoThumbnail(videoInfo.filePath, MediaStore.Video.Thumbnails.MINI_KIND)
            val coverBitmapName = videoInfo.title + "_" + FileUtils.buildFileName()
            val coverImagePath = SDCardUtil.videoCoverDir + File.separator + coverBitmapName + ".png"
            if (BitmapUtil.save(coverImagePath, bitmap)) {
                videoInfo.coverImagePath = coverImagePath
            }
            return videoInfo
        }
    }
}
