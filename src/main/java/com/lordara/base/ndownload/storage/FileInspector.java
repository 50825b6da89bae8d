/*
 * Static checks on files and paths: an expected MD5 or archive package name, an exact length, URL
 * syntax and free space, each delegating to shared utilities. checkFile runs a single check chosen
 * by priority, MD5 before package name, and otherwise returns the caller's default.
 */
package com.lordara.base.ndownload.storage;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.UrlUtils;

import java.io.File;

public class FileInspector {

    public static boolean checkPackage(Context context, File file, String pkg) {
        // A null pkg always fails, so a package check needs an explicit name; the package name is
        // read from the archive at the file's absolute path.
        return pkg != null && pkg.equals(AppUtils.getArchivePackageName(context, file.getAbsolutePath()));
    }

    public static boolean checkFile(Context context, File file, String md5, String packageName, boolean defaultCheckPass) {
        // Only one check runs: when both md5 and packageName are given, the package name is
        // ignored.
        if (md5 != null) {
            return checkMd5(file, md5);
        } else if (packageName != null) {
            return checkPackage(context, file, packageName);
        } else {
            return defaultCheckPass;
        }
    }

    public static boolean hasLength(File file, long size) {
        // A missing file fails even for size 0, because exists() is tested first.
        return file.exists() && file.length() == size;
    }


    public static boolean checkMd5(File file, String md5) {
        return Md5Utils.checkFileMd5(file.getAbsolutePath(), md5);
    }

    public static boolean isValidUrl(String url) {
        return UrlUtils.isValidUrl(url);
    }

    public static boolean hasEnoughSpace(String path, long size) {
        // A null path, as findDirWithSpace returns when nothing fits, counts as not enough space
        // instead of throwing.
        if (path == null) {
            return false;
        }
        LogManager.debug("Inspector", "available = " + StorageUtils.getAvailableSpace(path) + ", need " + size);
        return StorageUtils.hasEnoughSpace(path, size);
    }
}
