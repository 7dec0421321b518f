/*
 * Receives a loaded bitmap and installs it into an SVGA dynamic entity under a fixed key. A null
 * bitmap is ignored, which leaves that slot unchanged.
 */
package com.talreren.gift.effect

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADynamicEntity
import com.talreren.lib.image.loader.target.SimpleBitmapTarget

open class DynamicImageTarget(svgaDynamicEntity: SVGADynamicEntity, forKey: String) : SimpleBitmapTarget() {
    private val dynamicEntity: SVGADynamicEntity = svgaDynamicEntity
    private val dynamicKey: String = forKey

    override fun onResourceReady(bitmap: Bitmap?) {
        if (null != bitmap) {
            dynamicEntity.setDynamicImage(bitmap, dynamicKey)
        }
    }
}
