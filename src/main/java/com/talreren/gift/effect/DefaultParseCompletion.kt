/*
 * Handles the result of SVGA parsing. A parsed animation is shown cropped in the given view and
 * started. A parse failure deletes the cached file for the resource key, asks the resource manager
 * to reload, and reports the file name to the listener.
 */
package com.talreren.gift.effect

import android.widget.ImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.talreren.gift.resource.GiftResourceManager
import java.io.File

open class DefaultParseCompletion(mSVGAView: SVGAImageView, private val resourceKey: String?, private val listener: EffectPlayListener?) : SVGAParser.ParseCompletion {
    private val svgaView: SVGAImageView = mSVGAView

    fun showVideo(videoItem: SVGAVideoEntity, entity: SVGADynamicEntity?) {
        val drawable = if (entity != null) {
            SVGADrawable(videoItem, entity)
        } else {
            SVGADrawable(videoItem)
        }
        drawable.scaleType = ImageView.ScaleType.CENTER_CROP
        svgaView.setImageDrawable(drawable)
        svgaView.startAnimation()
    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        showVideo(videoItem, null)
    }

    /**
     * With a null resource key nothing happens and the listener is not told. The file name is
     * reported even when no cached file existed.
     */
    override fun onError() {
        resourceKey?.let {
            val resFile = GiftResourceManager.getResourceFileByUrl(it)
            if (resFile.exists()) {
                resFile.delete()
                GiftResourceManager.loadResources()
            }
            listener?.onFileError(resFile.name)
        }
    }
}
