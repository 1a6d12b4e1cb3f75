// Stand-in for the video compressor's result: the output path and whether it is a new, compressed file.
package com.vincent.videocompressor;

public class CompressResult {
    public final boolean compressed;
    public final String path;

    CompressResult(boolean compressed, String path) {
        this.compressed = compressed;
        this.path = path;
    }
}
