/*
 * Answers storage questions for the app: how many free bytes a readable, writable directory has,
 * whether external storage is mounted, and which mounted volumes exist. getAvailableStoragePath
 * chains these checks. It takes external storage only when it is mounted and hasEnoughSpace finds
 * more free bytes than the wanted size plus a 20 MiB margin, and otherwise falls back to the app
 * cache directory. getMountedStoragePaths combines the Environment state with a scan of
 * /proc/mounts.
 */
package com.lordara.base.util;

import android.content.Context;
import android.os.Environment;

import com.lordara.base.debug.logger.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 存储相关辅助方法
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";

    private StorageUtils(){}

    /**
     * Returns 0 for an empty path, a missing path, a plain file, or a directory that cannot be
     * both read and written, so callers cannot tell these apart from a full disk; otherwise it
     * returns the partition's free bytes from File.getFreeSpace.
     */
    public static long getAvailableSpace(String savePath) {
        if (StringUtils.isEmpty(savePath)) {
            return 0;
        }

        File file = new File(savePath);
        if (!file.exists()) {
            return 0;
        } else if (!file.isDirectory()) {
            return 0;
        }

        long freeSpace = file.getFreeSpace();
        boolean pathIsAccessible = file.exists() && file.canRead() && file.canWrite();
        LogManager.debug(TAG, "free space for " + savePath + " is " + freeSpace);
        LogManager.debug(TAG, "save path exist = " + file.exists() + ", read = " + file.canRead() + ", write = " + file.canWrite());

        return pathIsAccessible ? freeSpace : 0;
    }

    /**
     * 当外部存储可用且空间足够时，返回路径是外部存储盘，否则返回缓存目录
     * @param context 调用上下文
     * @param minSize 期望最小剩余空间
     * @return 可用的存储位置
     */
    public static String getAvailableStoragePath(Context context, long minSize) {
        String storagePath;
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            String EStorage = file.getAbsolutePath();
            // Example: with minSize 100 MiB, external storage is chosen only if more than
            // 125829120 bytes are free; a null directory, an unmounted state or too little space
            // all fall back to the cache directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && hasEnoughSpace(EStorage, minSize)) {
                storagePath = EStorage;
            } else {
                storagePath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            storagePath = context.getCacheDir().getAbsolutePath();
        }
        return storagePath;
    }

    /**
     * 当外部可写存储是否可用
     * @return 外部存储状态
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 存储可用空间是否足够
     * @param path 需要判断的文件路径
     * @param limit 期望的最小可用空间
     * @return 可用空间是否足够
     */
    public static boolean hasEnoughSpace(String path, long limit) {
        // 剩余空间需大于期望值再加20MB
        return getAvailableSpace(path) > (limit + 20 * 1024 * 1024);
    }

    /**
     * Read-only external storage counts as unmounted here, so null is returned for it.
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * 列出所有已挂载的存储
     * @return 外部存储路径列表
     */
    public static List<String> getMountedStoragePaths() {
        List<String> mounts = new ArrayList<>();
        String defExternalPath = Environment.getExternalStorageDirectory().getPath();

        boolean isExternalStorageRemovable = Environment.isExternalStorageRemovable();
        String defExternalState = Environment.getExternalStorageState();
        boolean mounted = defExternalState.equals(Environment.MEDIA_MOUNTED) ||
                defExternalState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        // The default external directory leads the list only if it is removable and mounted,
        // read-only included.
        if (mounted && isExternalStorageRemovable) {
            mounts.add(0, defExternalPath);
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each /proc/mounts line has the device and then the mount point, separated by
                // spaces; only lines mentioning vfat or /mnt are examined.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); //device
                    String mountPoint = tokens.nextToken(); //mount point
                    // The default external path is always skipped here, so a non-removable primary
                    // volume never appears in the result.
                    if (mounts.contains(mountPoint) || defExternalPath.equals(mountPoint)) {
                        continue;
                    }
                    File mountFile = new File(mountPoint);
                    if (!mountFile.exists() || mountFile.length() == 0) {
                        continue;
                    }
                    // Keeps only mounts backed by vold, sd or hd block devices, then rejects
                    // secure, asec, obb, device-mapper, tmpfs and internal mounts.
                    if (line.contains("/dev/block/vold") || line.contains("/dev/block/sd") || line.contains("/dev/block/hd")) {
                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/secure/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")
                                && !line.contains("/mnt/internal")) { //not tmp file system or asec
                            mounts.add(mountPoint);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure the paths gathered so far are still returned.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mounts;
    }
}
