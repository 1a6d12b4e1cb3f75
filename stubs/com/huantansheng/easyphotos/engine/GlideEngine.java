// Stand-in for the Glide image engine handed to EasyPhotos: the system picker used here draws its own thumbnails.
package com.huantansheng.easyphotos.engine;

public class GlideEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}
