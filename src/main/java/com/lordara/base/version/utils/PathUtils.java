/*
 * Chooses and cleans the directory where update packages are downloaded. The external cache
 * directory is preferred, with the internal cache as fallback, and each is used only if it has
 * enough free space. The same examplevendor/update subfolder under both roots is later searched
 * for a package that is already downloaded and checked.
 */
package com.lordara.base.version.utils;

import android.content.Context;

import com.lordara.base.ndownload.storage.FileFinder;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.StringUtils;
import com.lordara.base.version.bean.AppVInfo;

import java.io.File;

public class PathUtils {
    private static final String TAG = "PathUtils";

    private PathUtils() {
    }

    /**
     * 需要至少 50M 可用空间
     */
    public static String createCachePath(Context context) {
        // 50 * 1024 * 1024L is 52,428,800 bytes; the L suffix makes the product a long.
        String downloadPath = getDownloadPath(context, 50 * 1024 * 1024L);
        if (downloadPath != null) {
            // The returned path ends with a separator, so callers can append a file name directly.
            String dir = downloadPath + File.separator + "examplevendor" + File.separator + "update" + File.separator;
            FileUtil.createDirectory(dir, false);
            // Applies mode 755 (owner full access, others read and enter) through FileUtil,
            // starting from the download root.
            FileUtil.chmodParentDirs("755", new File(downloadPath));
            return dir;
        }
        return null;
    }

    /**
     * 删除指定文件的父级目录下所有文件，除了指定文件
     *
     * @param file 指定文件
     */
    public static void deleteAllExcept(File file) {
        String parentPath = file.getParent();
        // Keeps the part of the name before the first dot as the keyword, so app.v2.apk gives app.
        // A name starting with a dot gives an empty keyword, and then nothing is deleted.
        String fileName = file.getName().split("\\.")[0];
        deleteAllExcept(parentPath, fileName);
    }

    /**
     * 删除指定父级目录下所有文件，文件名中包含此 keywords 例外
     *
     * @param parentPath  父级目录
     * @param keywords 需要保留的文件所带的关键字
     */
    public static void deleteAllExcept(String parentPath, String keywords) {
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        File file = new File(parentPath);
        if (!file.isDirectory() || !file.canWrite()) {
            return;
        }
        File[] list = file.listFiles();
        if(list != null && list.length > 0) {
            for (File _file : list) {
                String path = _file.getAbsolutePath();
                // The match is against the whole absolute path. A keyword that also appears in the
                // parent path, such as update inside examplevendor/update, therefore keeps every
                // file.
                if (path.contains(keywords)) {
                    continue;
                }
                FileUtil.deleteFile(path);
            }
        }
    }

    private static String getDownloadPath(Context context, long requiredSize) {
        // The array order sets the preference: external cache first, then internal cache. A null
        // entry, which getExternalCacheDir may return, is skipped.
        File[] candidates = new File[2];
        candidates[0] = context.getExternalCacheDir();
        candidates[1] = context.getCacheDir();

        for (File candidate : candidates) {
            if (candidate != null && StorageUtils.hasEnoughSpace(candidate.getAbsolutePath(), requiredSize)) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }

    public static File ifUpdateDownloaded(Context context, AppVInfo info) {
        File file;
        File[] candidates = new File[2];
        candidates[0] = context.getExternalCacheDir();
        candidates[1] = context.getCacheDir();
        String dir;
        // Both cache roots are searched regardless of free space, since createCachePath may have
        // placed the package under either one. The first non-null match from FileFinder wins.
        for (File candidate : candidates) {
            dir = candidate + File.separator + "examplevendor" + File.separator + "update" + File.separator;
            file = FileFinder.findFileWithCheck(context, info.download, info.p2p, dir, info.md5, info.packname, false);
            if (file != null) {
                return file;
            }
        }
        return null;
    }
}
