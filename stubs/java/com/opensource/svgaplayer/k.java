// Stand-in for the renamed SVGA player's video entity (SVGAVideoEntity): the raw bytes of one
// animation file as loaded by the parser stand-in h. They are not decoded.
package com.opensource.svgaplayer;

public class k {

    private final byte[] data;

    k(byte[] data) {
        this.data = data;
    }
}
