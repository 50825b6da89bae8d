/*
 * Maps a download to disk: the name comes from a p2p file id or the MD5 of the URL, and the folder
 * is a fixed download subfolder under external storage or the app cache. getCandidateFiles lists
 * both places for lookup; findDirWithSpace picks one with room.
 */
package com.lordara.base.ndownload.storage;

import android.content.Context;
import android.os.Environment;

import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.StringUtils;
import com.zalnotix.p2p.P2PParams;

import java.io.File;

public class FileLocator {

    /**
     * Begins and ends with a separator, so it joins a root path directly and a file name may
     * follow.
     */
    private static final String downloadDirSuffix = File.separator + "examplevendor" + File.separator + "download" + File.separator;

    public static String findDirWithSpace(Context context, long requestSize) {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String localPath = context.getCacheDir().getAbsolutePath();
        // External storage is tried first, the cache only when that lacks room, and null means
        // neither fits.
        if (StorageUtils.hasEnoughSpace(sdcardPath, requestSize)) {
            return sdcardPath + downloadDirSuffix;
        } else if (StorageUtils.hasEnoughSpace(localPath, requestSize)) {
            return localPath + downloadDirSuffix;
        } else {
            return null;
        }
    }

    public static String getFileName(String url, P2PParams p2PParams) {
        String fileName;
        // An empty fileId falls back to the URL hash, so one URL always maps to the same name.
        if (p2PParams != null && !StringUtils.isEmpty(p2PParams.fileId)) {
            fileName = p2PParams.fileId + ".vtd";
        } else {
            fileName = Md5Utils.md5OfString(url) + ".vtd";
        }
        return fileName;
    }


    /**
     * 返回可能的文件。
     * SD卡中的文件和/data分区中的文件
     *
     * @param context  context
     * @param fileName 文件名
     * @return File
     */
    public static File[] getCandidateFiles(Context context, String fileName) {
        String localPath = context.getCacheDir().getAbsolutePath();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The cache copy is listed first, so FileFinder.findFileAt accepts it before the external
        // one when both pass.
        File localFile = new File(localPath + downloadDirSuffix, fileName);
        File sdcardFile = new File(sdcardPath + downloadDirSuffix, fileName);
        return new File[]{localFile, sdcardFile};
    }

}
