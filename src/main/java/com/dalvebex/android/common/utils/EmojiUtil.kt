/*
 * Loads the text of every string element in the Emojis.xml asset: loadEmojis reads and parses on
 * the IO dispatcher, then passes the list to the callback on the main thread.
 */
package com.dalvebex.android.common.utils

import com.dalvebex.android.common.BaseApplication

import java.io.InputStream

import javax.xml.parsers.DocumentBuilderFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EmojiUtil {

    @JvmStatic
    fun loadEmojis(callback: (List<String>) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val emojis = withContext(Dispatchers.IO) {
                var emojiList = emptyList<String>()
                try {
                    emojiList = parseEmojis(BaseApplication.getContext().resources.assets.open("Emojis.xml"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@withContext emojiList
            }
            callback(emojis)
        }
    }

    @Throws(Exception::class)
    fun parseEmojis(`is`: InputStream): List<String> {
        val emojis = ArrayList<String>()
        val dbFactory = DocumentBuilderFactory.newInstance()
        val dBuilder = dbFactory.newDocumentBuilder()
        val doc = dBuilder.parse(`is`)

        val nList = doc.getElementsByTagName("string")
        for (i in 0 until nList.length) {
            val nNode = nList.item(i)
            // Only the first child's text is taken, in document order, so nested markup inside an
            // element would cut the value short.
            val value = nNode.firstChild.nodeValue
            emojis.add(value)
        }
        return emojis
    }
}
