// Stand-in for the LanSong video editor SDK's LanSongFileUtil (com.lansosdk.videoeditor), not served by the
// Maven registry: the folder the editor writes its output files to.
package com.lansosdk.videoeditor;

import java.io.File;

public class LanSongFileUtil {
    private static String fileDir;

    public static void setFileDir(String dir) {
        if (dir != null && (new File(dir).isDirectory() || new File(dir).mkdirs())) {
            fileDir = dir;
        }
    }

    /** The folder set with setFileDir, else the cache folder of the context given to LanSoEditor.initSDK. */
    public static File getFileDir() {
        if (fileDir != null) {
            return new File(fileDir);
        }
        return LanSoEditor.getContext() == null ? null : LanSoEditor.getContext().getCacheDir();
    }
}
