/*
 * Pairs an SVGA image slot key with the URL loaded into it.
 */
package com.talreren.gift.effect

open class SvgaDynamicImage(val key: String, val url: String)
