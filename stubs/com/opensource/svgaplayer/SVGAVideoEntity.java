// Stand-in for the SVGA player's SVGAVideoEntity: a decoded SVGA animation (never made here, as nothing decodes SVGA).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
