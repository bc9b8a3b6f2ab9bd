// Stand-in for LibyuvUtil (com.libyuv) of the video editor SDK, not served by the Maven registry. The real class
// loads libyuv's native library for frame conversion; the stand-in editor converts no frames, so there is
// nothing to load.
package com.libyuv;

public class LibyuvUtil {
    public static void loadLibrary() {
        // no native library in the stand-in
    }
}
