/*
 * Implements PictureSelector's ImageEngine with Glide for grid cells, album folder covers and full
 * previews. One eagerly created instance is shared. The preview loads a Bitmap first so the engine
 * can measure it. MediaUtils then decides whether the image is long. A long image goes to the
 * subsampling view and an ordinary one into the plain ImageView, and the engine hides the other
 * view. The loading indicator is driven through the optional callback.
 */
package com.belvaren.module.pictureselector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * Glide image loading for PictureSelector's gallery, folders and previews.
 */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        /**
         * Created when the companion loads, so createGlideEngine returns the same object every
         * time.
         */
        private val instance = GlideEngine()

        fun createGlideEngine(): GlideEngine {
            return instance
        }
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    // Preview: a long image goes to the subsampling view, any other into the ImageView.
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView, callback: OnImageCompleteCallback?) {
        callback?.onShowLoading()
        // The request asks for a Bitmap rather than a Drawable because the width and height must
        // be known before choosing a view.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                val isLong = MediaUtils.isLongImg(resource.width, resource.height)
                longImageView.visibility = if (isLong) ImageView.VISIBLE else ImageView.GONE
                imageView.visibility = if (isLong) ImageView.GONE else ImageView.VISIBLE
                if (isLong) {
                    // Quick-scale and zoom let the user pinch and double-tap along a long image.
                    longImageView.isQuickScaleEnabled = true
                    longImageView.isZoomEnabled = true
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }

            // Hides the indicator on failure too, so it never stays up. Both views keep their
            // previous visibility.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            // Nothing is done on clear. The views keep showing the bitmap they were given.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // sizeMultiplier scales the 180x180 override, so folder covers decode at about 90x90 and
        // are center-cropped.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells decode at 200x200, center-cropped to fill the square.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}
