// Stand-in for SVGAPlayer-Android's SVGAVideoEntity (the SVGA renderer is not served): a parsed
// animation; this stand-in parses nothing, so it holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
