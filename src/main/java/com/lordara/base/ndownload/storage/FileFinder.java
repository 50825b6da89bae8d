package com.lordara.base.ndownload.storage;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.P2PParams;

import java.io.File;

public class FileFinder {

    private static final String TAG = "b";

    private FileFinder() {
    }

    /**
     * 查找文件
     *
     * @param context   context
     * @param url       url
     * @param p2PParams p2PParams
     * @return File
     */
    public static File findFile(Context context, String url, P2PParams p2PParams) {
        return findFileInDir(context, url, p2PParams, null);
    }

    /**
     * 指定文件夹查找文件
     *
     * @param context   context
     * @param url       url
     * @param p2PParams p2PParams
     * @param dir       查找文件夹的路径
     * @return File
     */
    public static File findFileInDir(Context context, String url, P2PParams p2PParams, String dir) {
        // Without md5 or packageName, any readable existing file counts as found, because
        // defaultCheckPass is true.
        return findFileWithCheck(context, url, p2PParams, dir, null, null, true);
    }

    /**
     * 查找文件并进行校验
     *
     * @param context          context
     * @param url              url
     * @param p2PParams        p2PParams
     * @param dir              dir
     * @param md5              md5
     * @param packageName      packageName
     * @param defaultCheckPass 文件校验是否默认通过
     * @return File
     */
    public static File findFileWithCheck(Context context, String url, P2PParams p2PParams, String dir, String md5, String packageName, boolean defaultCheckPass) {
        String fileName = FileLocator.getFileName(url, p2PParams);
        return findFileAt(context, fileName, dir, md5, packageName, defaultCheckPass);
    }


    /**
     * A null dir searches both candidate locations and returns the first that passes; returns null
     * when nothing exists, is readable and passes the check.
     */
    public static File findFileAt(Context context, String fileName, String dir, String md5, String packageName, boolean defaultCheckPass) {
        File ret = null;
        if (dir == null) {
            File[] files = FileLocator.getCandidateFiles(context, fileName);
            for (File f : files) {
                LogManager.debug(TAG, "possible file = " + f.getAbsolutePath());
                // The loop breaks on the first valid file, so a later candidate is never checked
                // once one passes.
                if (isValidFile(context, f, md5, packageName, defaultCheckPass)) {
                    ret = f;
                    break;
                }
            }
        } else {
            File file = new File(dir, fileName);
            if (isValidFile(context, file, md5, packageName, defaultCheckPass)) {
                ret = file;
            }
        }
        return ret;
    }

    /**
     * Existence and readability are tested before the content check, which would otherwise run
     * against a missing file.
     */
    private static boolean isValidFile(Context context, File file, String md5, String packageName, boolean defaultCheckPass) {
        return file.exists() && file.canRead() && FileInspector.checkFile(context, file, md5, packageName, defaultCheckPass);
    }

}
