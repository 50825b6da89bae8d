package com.lordara.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the library.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean pathExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file or a whole directory. */
    public static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteDirectory(String path) {
        return deletePath(path);
    }

    /** Deletes file, or directory with all it holds; a null or missing file gives false. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file or an unreadable directory, so such a file is deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; a child that stays makes the final delete of its
                // directory fail, and false is returned.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The app's data directory (parent of files/, databases/, shared_prefs/). */
    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /** Deletes the file if it is there and creates it empty, with its parent directories. */
    public static boolean recreateFile(String path) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null when it can't be read. */
    public static String readFileText(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of an asset, or null when it can't be read. */
    public static String readAssetText(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded as UTF-8 only after all are read, so a character split across
            // reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed here, also on failure.
            in.close();
        }
    }

    /** Creates the directory with its parents; when clear is true an existing one is emptied first. */
    public static boolean createDirectory(String path, boolean clear) {
        File dir = new File(path);
        if (clear) {
            // With clear, whatever is at path, even a plain file, is removed before the directory
            // is made.
            deleteRecursively(dir);
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Sets the permissions of an octal mode such as "755" as far as java.io.File can. */
    public static boolean chmodFile(String mode, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // A non-octal mode throws NumberFormatException; "755" is 0755: owner rwx, group and
        // others r-x.
        int m = Integer.parseInt(mode, 8);
        boolean others = (m & 07) != 0;
        // java.io.File only knows owner and everyone, so group bits are ignored; for 755 the file
        // becomes readable and executable by all, writable by the owner only.
        boolean ok = file.setReadable((m & 0400) != 0, !others || (m & 04) == 0);
        ok &= file.setWritable((m & 0200) != 0, (m & 02) == 0);
        ok &= file.setExecutable((m & 0100) != 0, !others || (m & 01) == 0);
        return ok;
    }

    /** Applies chmodFile to file and to each of its parent directories. */
    public static void chmodParentDirs(String mode, File file) {
        // Walks up to the root; results are ignored, so ancestors that can't be changed just stay
        // as they are.
        for (File f = file; f != null; f = f.getParentFile()) {
            chmodFile(mode, f);
        }
    }
}
