/*
 * Copies a bitmap or a video file into the shared media store on a background coroutine, then asks
 * the media scanner to index the result. Each save builds a ContentValues row named by the current
 * millisecond timestamp, inserts it into the images or video collection, and streams the bytes
 * into the returned content URI. On Q and later the row targets Pictures or Movies through
 * RELATIVE_PATH; before Q an absolute path goes into DATA. Callers get no result or callback,
 * because the work runs in GlobalScope after the call returns.
 */
package com.dalvebex.android.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.talreren.log.LogUtils
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description :写入相册工具类
 *
 */
object AlbumUtils {
    /**
     * 写入相册
     */
    @JvmStatic
    @JvmOverloads
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap, suffix: String = ".jpg") {
        // The work runs on the IO dispatcher in GlobalScope, so it is not tied to any lifecycle
        // and outlives the caller. The bitmap must stay usable until compression finishes.
        GlobalScope.launch(Dispatchers.IO) {
            // Only an exact ".png" selects PNG. Any other suffix, such as ".webp" or "png" without
            // the dot, is stored as JPEG, while the display name keeps the given suffix.
            val mimeType = if (suffix == ".png"){
                "image/png"
            }else{
                "image/jpeg"
            }
            val values = ContentValues()
            // The name is the epoch milliseconds plus the suffix, for example 1700000000000.jpg.
            // Two saves in the same millisecond get the same display name.
            val name: String = System.currentTimeMillis().toString() + suffix
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // Media store dates are in seconds, hence the division by 1000.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            } else {
                // Before Q the media store takes the target location from DATA, so the full path
                // under the public Pictures directory is built here.
                val imageFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
                values.put(MediaStore.MediaColumns.DATA, imageFile.path)
            }
            val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // When insert returns null, the coroutine ends silently with nothing written.
            val insertUri = context.contentResolver.insert(external, values)?: return@launch
            try {
                context.contentResolver.openOutputStream(insertUri)?.use {
                    // Quality 100 is the highest setting; PNG is lossless and ignores it.
                    bitmap.compress(if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                    it.close()
                }
            } catch (e: Exception) {
                // A failed write removes the inserted row and ends the coroutine without a scan.
                e.printStackTrace()
                context.contentResolver.delete(insertUri, null, null)
                return@launch
            }
            // 通知系统相册刷新
            context.contentResolver.query(insertUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.run {
                    // This reads back the DATA column of the new row to get the file path the
                    // scanner needs. An empty cursor, a missing column or an empty path skips the
                    // scan.
                    if (moveToFirst()) {
                        val index: Int = this.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index > -1) {
                            val path: String? = getString(index)
                            if (!TextUtils.isEmpty(path)) {
                                // The scan request is issued on the main thread while the
                                // coroutine suspends. The null callback means completion is never
                                // observed.
                                withContext(Dispatchers.Main) {
                                    MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf(mimeType), null)
                                }
                            }
                        }
                    }
                    // The cursor is closed whether or not a path was found.
                    close()
                }
        }
    }

    /**
     * 写入相册
     */
    fun saveVideoToAlbum(context: Context, file: File) {
        // This follows the same flow as the bitmap save, but the bytes come from an existing file
        // and the row also carries size and duration.
        GlobalScope.launch(Dispatchers.IO) {
            val values = ContentValues()
            val suffix = ".mp4"
            val mimeType = "video/mp4"
            val name: String = System.currentTimeMillis().toString() + suffix
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // The size is taken from the source file before copying. A missing file gives 0 here,
            // and the copy below then throws.
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            } else {
                val imageFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name)
                values.put(MediaStore.MediaColumns.DATA, imageFile.path)
            }
            val retriever = MediaMetadataRetriever()
            // The duration is in milliseconds as reported by the retriever. Any failure, including
            // an unreadable file or a null metadata value reaching toLong, yields 0.
            val duration: Long = try {
                retriever.setDataSource(file.absolutePath)
                val extractMetadata =  retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                extractMetadata.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            } finally {
                // The retriever is released on both the success and failure paths.
                retriever.release()
            }
            // A zero duration leaves the column unset rather than storing 0.
            if (duration != 0L) {
                values.put(MediaStore.Video.VideoColumns.DURATION, duration)
            }
            val external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val insertUri = context.contentResolver.insert(external, values)?: return@launch
            try {
                FileInputStream(file).use { fis ->
                    val outputStream = context.contentResolver.openOutputStream(insertUri)
                    // The copy moves 4096-byte chunks until read returns -1 at end of file.
                    val buffer = ByteArray(4096)
                    outputStream.use {
                        outputStream?.apply {
                            var len = fis.read(buffer)
                            while (len != -1) {
                                write(buffer, 0, len)
                                len = fis.read(buffer)
                            }
                            flush()
                            close()
                            fis.close()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the bitmap path, the error is also sent to LogUtils.
                LogUtils.error("exception while writing video: ", e)
                // The row is deleted, as on the bitmap path, so no partial video stays in the
                // collection and no scan follows.
                context.contentResolver.delete(insertUri, null, null)
                return@launch
            }
            // 通知系统相册刷新
            context.contentResolver.query(insertUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.run {
                    if (moveToFirst()) {
                        val index: Int = this.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index > -1) {
                            val path: String? = getString(index)
                            if (!TextUtils.isEmpty(path)) {
                                withContext(Dispatchers.Main) {
                                    MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf(mimeType), null)
                                }
                            }
                        }
                    }
                    close()
                }
        }
    }
}
