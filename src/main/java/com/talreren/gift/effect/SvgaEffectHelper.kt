/*
 * Drives SVGA playback from an asset, a URL, or a cached or downloaded file. Callers set the
 * source and, optionally, loops, callback and parse completion, then call start. start prefers a
 * cached file for the URL, then the asset, and otherwise downloads before calling play. play
 * decodes the stream first, else the asset, else the URL, and hands the result to the parse
 * completion; the default completion shows and starts the animation. The companion fills a dynamic
 * entity with texts and asynchronously loaded images.
 */
package com.talreren.gift.effect

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.talreren.base.util.DensityUtils
import com.talreren.gift.resource.DefaultGiftResource
import com.talreren.gift.resource.GiftResourceManager
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.network.ZANetwork
import com.talreren.network.fileLoad.callback.IDownloadCallback
import com.talreren.network.fileLoad.download.entity.DownloadInfo
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URL

class SvgaEffectHelper(mSVGAView: SVGAImageView) : BaseEffectHelper() {
    private val svgaView: SVGAImageView = mSVGAView
    private var assetName: String? = null
    private var sourceUrl: String? = null
    /**
     * Set only by start from a cached file or by a finished download, and never cleared.
     */
    private var inputStream: InputStream? = null
    private var parseCompletion: SVGAParser.ParseCompletion? = null
    /**
     * Holds the application context so the download callback can call play later.
     */
    private var context: Context? = null

    fun setSource(assetName: String?, sourceUrl: String?) {
        this.assetName = assetName
        this.sourceUrl = sourceUrl
    }

    fun setLoops(loops: Int) {
        // Values below 1 become 1, so 0 or -3 each give one loop.
        this.svgaView.loops = Math.max(1, loops)
    }

    fun setCallback(callback: SVGACallback) {
        this.svgaView.callback = callback
    }

    /**
     * Throws IllegalArgumentException when stream, URL and asset are all empty.
     */
    fun play(context: Context) {
        if (inputStream == null && TextUtils.isEmpty(sourceUrl) && TextUtils.isEmpty(assetName)) {
            throw java.lang.IllegalArgumentException("未设置SVGA播放源")
        } else {
            // The default completion is built only when none was set, and it captures sourceUrl
            // and listener as they are at this moment.
            if (parseCompletion == null) {
                parseCompletion = DefaultParseCompletion(svgaView, sourceUrl, listener)
            }

            val parser = SVGAParser(context)
            if (inputStream != null) {
                // The URL string is passed as the key; a null sourceUrl becomes the literal
                // "null".
                parser.decodeFromInputStream(inputStream!!, sourceUrl.toString(), parseCompletion!!, true)
            } else {
                if (!TextUtils.isEmpty(assetName)) {
                    parser.decodeFromAssets(assetName!!, parseCompletion!!)
                } else if (!TextUtils.isEmpty(sourceUrl)) {
                    try {
                        // A malformed URL throws here, and the exception reaches the caller of
                        // play or start.
                        val url = URL(sourceUrl)
                        parser.decodeFromURL(url, parseCompletion!!)
                    } catch (e: Exception) {
                        throw e
                    }
                } else {
                    throw java.lang.IllegalArgumentException("未设置SVGA播放源")
                }
            }
        }
    }

    /**
     * Does nothing once inputStream is set, so a second start after a cached or downloaded play is
     * ignored.
     */
    fun start(context: Context) {
        if (inputStream == null) {
            var completed = false
            // A cached file for the URL is played directly
            if (!TextUtils.isEmpty(sourceUrl)) {
                sourceUrl?.let {
                    val resFile = GiftResourceManager.getResourceFileByUrl(it)
                    completed = resFile.exists()
                    if (completed) {
                        inputStream = FileInputStream(resFile)
                        play(context)
                        return
                    }
                }
            }
            // When no cached file was found, an asset is played before any download is considered.
            if (!TextUtils.isEmpty(assetName)) {
                play(context)
            } else if (!TextUtils.isEmpty(sourceUrl) && !completed) {
                this.context = context.applicationContext
                downloadAndPlay()
            } else {
                // Reached only when both URL and asset are empty, so play throws.
                play(context)
            }
        }
    }

    /**
     * Needs a non-null sourceUrl and the context stored by start. On success the saved file
     * becomes the stream and play decodes it.
     */
    fun downloadAndPlay() {
        val resource = DefaultGiftResource(sourceUrl!!)
        GiftResourceManager.downloadResource(resource, true, downloadCallback = object : IDownloadCallback {
            override fun onProgress(downloadInfo: DownloadInfo?, current: Long, total: Long, done: Boolean) {}

            override fun onSuccess(downloadInfo: DownloadInfo, result: String) {
                inputStream = FileInputStream(File(downloadInfo.fileSavePath, downloadInfo.fileName))
                play(context!!)
            }

            override fun onFailure(downloadInfo: DownloadInfo?, s: String?) {
                // Because start downloads before play creates the default completion, this is
                // non-null only if setParseCompletion or an earlier play supplied one.
                parseCompletion?.onError()
                // Reports an empty string when no download info is given.
                listener?.onLoadFailed(downloadInfo?.url ?: "")
            }
        })
        listener?.onLoadStart(resource.name)
    }

    fun setParseCompletion(parseCompletion: SVGAParser.ParseCompletion) {
        this.parseCompletion = parseCompletion
    }

    companion object {

        @JvmStatic
        fun applyTexts(svgaDynamicEntity: SVGADynamicEntity, dynamicTexts: List<SvgaDynamicText>, isViewScale: Boolean) {
            // A prebuilt layout takes precedence, and text, size, color and bold are then ignored.
            dynamicTexts.forEach {
                val staticLayout = it.layout
                if (staticLayout != null) {
                    svgaDynamicEntity.setDynamicText(staticLayout, it.textKey)
                } else {
                    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    textPaint.color = it.resolveColor()
                    // With isViewScale, textSize is converted from sp by DensityUtils.sp2px with
                    // the app context; otherwise it is used as pixels.
                    textPaint.textSize = if (isViewScale) DensityUtils.sp2px(ZANetwork.getAppContext(), it.textSize) else it.textSize
                    textPaint.isFakeBoldText = it.bold
                    svgaDynamicEntity.setDynamicText(it.text, textPaint, it.textKey)
                }
            }
        }

        @JvmStatic
        fun applyImages(svgaDynamicEntity: SVGADynamicEntity, dynamicImages: List<SvgaDynamicImage>) {
            // Each image loads asynchronously and fills its slot only when ready, possibly after
            // playback has begun.
            dynamicImages.forEach {
                ZAImageLoader.getLoader().with(ZANetwork.getAppContext())
                        .load(it.url)
                        .into(DynamicImageTarget(svgaDynamicEntity, it.key))
            }
        }
    }
}
