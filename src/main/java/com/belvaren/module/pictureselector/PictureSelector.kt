/*
 * Wraps the PictureSelector library as a video-only gallery picker behind IPictureSelector. init
 * must run first: it builds a selection model bound to the fragment and keeps it. importVideos and
 * externalPictureVideo both go through that model and do nothing while it is null. Picked items
 * come back through the library callback and are copied into LocalVideoMedia objects for the
 * caller's IMediaResultCallBack.
 */
package com.belvaren.module.pictureselector

import android.content.pm.ActivityInfo

import androidx.fragment.app.Fragment

import com.belvaren.module.base.publish.pictureselector.IMediaResultCallBack
import com.belvaren.module.base.publish.pictureselector.IPictureSelector
import com.belvaren.module.base.publish.pictureselector.LocalVideoMedia
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class PictureSelector : IPictureSelector {
    /**
     * Null until init runs, and replaced on each init call.
     */
    private var pictureSelectionModel : PictureSelectionModel? = null
    // 最多选择视频个数
    private val maxSelectNum = 9

    override fun init(fragment: Fragment) {
        // Allows 1 to maxSelectNum (9) videos in multiple-selection mode. isReturnEmpty lets the
        // user confirm with nothing picked, and buildLocalVideoMedias passes an empty result on as
        // null.
        pictureSelectionModel = com.luck.picture.lib.PictureSelector.create(fragment).openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .maxVideoSelectNum(maxSelectNum)// 最大选择视频数量
            .minVideoSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向，不设置默认使用系统
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewVideo(true)// 是否可预览视频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .compressQuality(80)// 图片压缩后输出质量 0~ 100
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .cutOutQuality(90)// 裁剪输出质量 默认100
            .minimumCompressSize(100)// 小于100kb的图片不压缩
    }

    override fun importVideos(iMediaResultCallBack: IMediaResultCallBack) {
        pictureSelectionModel?.forResult(object : OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: List<LocalMedia?>) {
                // 结果回调
                iMediaResultCallBack.onResult(buildLocalVideoMedias(result))
            }

            override fun onCancel() {
                // 取消
                iMediaResultCallBack.onCancel()
            }
        })
    }

    override fun externalPictureVideo(videoPath: String) {
        pictureSelectionModel?.externalPictureVideo(videoPath)
    }

    /**
     * Returns null for a null or empty input and skips null entries. Otherwise it copies id, path,
     * name, duration, size and dimensions into a new list, so a list holding only nulls yields an
     * empty list rather than null.
     */
    private fun buildLocalVideoMedias(result: List<LocalMedia?>?) : List<LocalVideoMedia>? {
        if (result == null || result.isEmpty()) {
            return null
        }
        val llm = arrayListOf<LocalVideoMedia>()
        for (media in result) {
            if (media == null) {
                continue
            }
            val lm = LocalVideoMedia()
            lm.albumVideoId = media.id.toInt()
            lm.path = media.path
            lm.fileName = media.fileName
            lm.duration = media.duration
            lm.width = media.width
            lm.height = media.height
            lm.size = media.size
            llm.add(lm)
        }
        return llm
    }
}
