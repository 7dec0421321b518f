/*
 * Plays an animated WebP from a URL through Glide. It uses the cached resource file when one
 * exists and otherwise downloads the file first. The loop count, the animation callback and the
 * inherited listener go to a WebpControllerListener attached to each Glide load of the file.
 */
package com.talreren.gift.effect

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.talreren.gift.resource.DefaultGiftResource
import com.talreren.gift.resource.GiftResourceManager
import com.talreren.network.fileLoad.callback.IDownloadCallback
import com.talreren.network.fileLoad.download.entity.DownloadInfo
import java.io.File

class WebpEffectHelper(mWebpView: ImageView) : BaseEffectHelper() {
    private val imageView: ImageView = mWebpView
    private var sourceUrl: String? = null
    private var loops: Int = 1
    private var callback: Animatable2Compat.AnimationCallback? = null

    fun setSourceUrl(sourceUrl: String?) {
        this.sourceUrl = sourceUrl
    }

    fun setLoops(loops: Int) {
        // Values below 1 become 1, so 0 gives one loop.
        this.loops = Math.max(1, loops)
    }

    fun setCallback(listener: Animatable2Compat.AnimationCallback) {
        this.callback = listener
    }

    fun start() {
        // An empty or null URL throws before any cache lookup or download.
        if (TextUtils.isEmpty(sourceUrl)) {
            throw IllegalArgumentException("未设置WEBP播放源")
        }
        val resFile = GiftResourceManager.getResourceFileByUrl(sourceUrl!!)
        if (resFile.exists()) {
            showFile(resFile)
        } else {
            download()
        }
    }

    /**
     * Each call builds a new request listener with the current loops and callback, so values
     * changed afterwards affect only later loads.
     */
    fun showFile(file: File) {
        Glide.with(imageView)
                .load(Uri.fromFile(file))
                .listener(WebpControllerListener(file, loops, callback, listener))
                .into(imageView)
    }

    fun download() {
        val resource = DefaultGiftResource(sourceUrl!!)
        GiftResourceManager.downloadResource(resource, true, downloadCallback = object : IDownloadCallback {
            override fun onProgress(downloadInfo: DownloadInfo?, current: Long, total: Long, done: Boolean) {}

            override fun onSuccess(downloadInfo: DownloadInfo, result: String) {
                val file = File(downloadInfo.fileSavePath, downloadInfo.fileName)
                showFile(file)
            }

            override fun onFailure(downloadInfo: DownloadInfo?, s: String?) {
                // On a failed download the callback gets an end signal with a null drawable,
                // though nothing played. The listener then gets the URL, or an empty string when
                // no info was given.
                callback?.onAnimationEnd(null)
                listener?.onLoadFailed(downloadInfo?.url ?: "")
            }
        })

        listener?.onLoadStart(resource.name)
    }
}
