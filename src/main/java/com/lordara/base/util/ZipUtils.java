package com.lordara.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;

/**
 * 压缩解压工具类
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * 将指定目录压缩到输出文件。
     *
     * @param dir         要压缩的目录。
     * @param destZipFile 输出文件路径。
     * @return 成功返回true，失败返回false。
     */
    public static boolean zipDirectory(File dir, File destZipFile) {
        try {
            // A non-directory source returns false before any output file is created.
            if (dir.isDirectory()) {
                ZipFile zipFile = new ZipFile(destZipFile);
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(8);
                parameters.setCompressionLevel(5);
                zipFile.addFolder(dir, parameters);
            } else {
                return false;
            }
            return true;
        } catch (ZipException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 将文件列表压缩。
     *
     * @param files    要压缩的文件列表。
     * @param destFile 输出文件。
     * @return 成功返回true，失败返回false。
     * @see #zipDirectory(File, File)
     */
    public static boolean zipFiles(List<File> files, File destFile) {
        try {
            ZipFile zipFile = new ZipFile(destFile);
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(5);
            // The list is copied into a new ArrayList before it is passed to the zip library.
            zipFile.addFiles(new ArrayList<>(files), parameters);
            return true;
        } catch (ZipException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 将文件路径列表压缩到输出文件。
     *
     * @param files        要压缩的文件路径列表。
     * @param destFilePath 输出文件路径。
     * @return 成功返回true，失败返回false。
     * @see #zipFiles(List, File)
     */
    public static boolean zipFiles(List<String> files, String destFilePath) {
        List<File> fileList = new ArrayList<>();
        for (String file : files) {
            fileList.add(new File(file));
        }
        return zipFiles(fileList, new File(destFilePath));
    }

    /**
     * 将压缩文件解压到输出目录，文件加密时使用密码。
     *
     * @param srcZipFile  要解压缩的文件。
     * @param destDir 输出目录。
     * @param password 密码。
     * @return 成功返回true，失败返回false。
     */
    public static boolean unzip(File srcZipFile, File destDir, String password) {
        try {
            ZipFile zipFile = new ZipFile(srcZipFile);
            // Entry names are decoded as GBK before validity is checked.
            zipFile.setFileNameCharset("GBK");
            if (zipFile.isValidZipFile()) {
                // This condition can only be true for an existing path, so mkdir is never reached
                // here.
                if (destDir.isDirectory() && !destDir.exists()) {
                    boolean mkdir = destDir.mkdir();
                    if (!mkdir) {
                        return false;
                    }
                }
                // An encrypted archive needs a password; without one the method returns false and
                // nothing is extracted.
                if (zipFile.isEncrypted()) {
                    if (password == null) {
                        return false;
                    }
                    zipFile.setPassword(password.toCharArray());
                }
                zipFile.extractAll(destDir.getAbsolutePath());
                return true;
            }
        } catch (ZipException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 将压缩文件解压到输出目录，文件加密时使用密码。
     *
     * @param zipFilePath     要解压缩的文件。
     * @param destDirPath     输出目录。
     * @param password        密码。
     * @return 成功返回true，失败返回false。
     * @see #unzip(File, File, String)
     */
    public static boolean unzip(File zipFilePath, String destDirPath, String password) {
        return unzip(zipFilePath, new File(destDirPath), password);
    }

    /**
     * GZip解压缩。
     *
     * @param srcFile      要解压缩的文件
     * @param destFilePath 输出文件。
     * @return 成功返回true，失败返回false。
     */
    public static boolean gunzip(String srcFile, String destFilePath) {

        GZIPInputStream zin = null;
        FileOutputStream out = null;

        try {
            // Open the gzip file
            zin = new GZIPInputStream(new FileInputStream(srcFile));
            // Open the output file
            out = new FileOutputStream(destFilePath);
            // Transfer bytes from the compressed file to the output file
            byte[] buf = new byte[1024];
            int len;

            // For a file stream read returns -1 at the end, so this loop stops when the data runs
            // out.
            while ((len = zin.read(buf)) > 0) {
                out.write(buf, 0, len); // 写入文件

            }
            out.flush(); // 刷新数据到磁盘
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将压缩文件解压到输出目录，文件加密时使用密码。
     *
     * @param srcZipFilePath  要解压缩的文件。
     * @param destDir 输出目录。
     * @param password 密码。
     * @return 成功返回true，失败返回false。
     * @see #unzip(File, File, String)
     */
    public static boolean unzip(String srcZipFilePath, String destDir, String password) {

        return unzip(new File(srcZipFilePath), new File(destDir), password);
    }
}
