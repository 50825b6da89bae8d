/*
 * Manages the sidecar files kept next to a P2P download: a .RangeSet file that holds the piece
 * count, and a .Seek file that holds the file size, the piece count and one MD5 per read of the
 * file. createSeekFile builds the .Seek file from a local file. When the MD5 of that .Seek file
 * equals the task's fileId, it hands the task to P2PDownloader. deleteFile removes a download
 * together with its sidecars, and rechristenFile moves a file and its sidecars from fileId-based
 * temporary names to the final name. Sidecar paths replace everything after the last '.' in the
 * target path.
 */
package com.zalnotix.p2p.util;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StringUtils;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public enum P2PFileUtils {
    INSTANCE;

    /**
     * Twelve bytes: a fixed eight-byte prefix followed by count in little-endian order, so count
     * 300 ends in 0x2C, 0x01, 0x00, 0x00.
     */
    private byte[] getRangeSetByte(int count) {
        return new byte[]{
                (byte) 0x01, (byte) 0x00, 0, 0, 0, 0, 0, 0,
                (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24), //分片数量,小端排序
        };
    }

    /**
     * Eight bytes, with both values little-endian; only the low 32 bits of fileSize are kept.
     * createSeekFile passes the piece count as pieceSize.
     */
    private byte[] getSeekByte(long fileSize, int pieceSize) {
        return new byte[]{
                (byte) fileSize
                , (byte) (fileSize >> 8)
                , (byte) (fileSize >> 16)
                , (byte) (fileSize >> 24)
                , (byte) pieceSize
                , (byte) (pieceSize >> 8)
                , (byte) (pieceSize >> 16)
                , (byte) (pieceSize >> 24)
        };
    }

    /**
     * An existing file is left untouched, so an earlier range set is never reset. Open or write
     * failures are logged and swallowed.
     */
    public void createRangeSet(File rangeSetFile, int pieceCounts) {
        FileOutputStream fileOutputStream;
        try {
            if (rangeSetFile.exists()) {
                return;
            }
            fileOutputStream = new FileOutputStream(rangeSetFile);
            fileOutputStream.write(getRangeSetByte(pieceCounts));
            fileOutputStream.flush();
            fileOutputStream.close();
            LogManager.debug("P2PManager", "createRangeSet Success");
        } catch (Exception e) {
            LogManager.debug("P2PManager", "createRangeSet Fail");
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the singleton, so two tasks cannot build seek files at the same time. If the
     * path has no '.', the substring call throws before the try block and the exception reaches
     * the caller.
     */
    public synchronized void createSeekFile(P2PTask task) {
        String path = task.getParams().path;
        File seekFile = new File(path.substring(0, path.lastIndexOf(".")) + ".Seek");
        if (seekFile.exists()) {
            return;
        }
        long fileSize = FileUtil.getFileSize(path);
        boolean seekSize = fileSize % 65536 == 0;

        // Ceiling of fileSize / 65536: 131,072 bytes gives 2 pieces, 200,000 gives 4, and an empty
        // file gives 0.
        int pieces = (int) (seekSize ? fileSize / 65536 : fileSize / 65536 + 1);
        FileInputStream fis;
        FileOutputStream fos;
        DigestInputStream digestInputStream = null;
        try {
            fis = new FileInputStream(new File(path));
            fos = new FileOutputStream(seekFile, true);
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            digestInputStream = new DigestInputStream(fis, messageDigest);
            byte[] pre = new byte[65536];
            byte[] seekByte = getSeekByte(fileSize, pieces);
            // Writes the 8-byte header first. After each read of up to 65536 bytes, it writes the
            // 16-byte MD5 of the bytes that read returned; digest() resets the digest, so each
            // hash covers one read only. The null test always passes and only lets the assignment
            // sit in the condition.
            do {
                fos.write(seekByte);

            } while (digestInputStream.read(pre) > 0 && (seekByte = digestInputStream.getMessageDigest().digest()) != null);
            digestInputStream.close();
            fos.flush();
            fos.close();
            // The MD5 of the whole .Seek file must match fileId, ignoring case, before the task
            // runs. On a mismatch the .Seek file is kept and nothing is executed.
            String seekFileMd5 = Md5Utils.md5OfFile(seekFile).toUpperCase();
            LogManager.debug("P2PManager", "createSeekFile Success Md5: " + seekFileMd5);
            if (!task.getParams().fileId.toUpperCase().equals(seekFileMd5)) {
                LogManager.debug("P2PManager", "fileId and seekMd5 is unlike,return.");
                return;
            }
            // Runs the task with a null listener.
            P2PDownloader.INSTANCE.executeTask(task, null);
        } catch (Exception e) {
            LogManager.debug("P2PManager", "createSeekFile Fail");
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty path. For a path without '.', the result reflects only deleting
     * the target. Otherwise the sibling .RangeSet and .Seek files are removed if present, and the
     * result is true even when the target was missing or was not deleted.
     */
    public boolean deleteFile(String targetPath) {
        LogManager.debug("P2PManager", "delete file.");
        if (StringUtils.isEmpty(targetPath)) {
            return false;
        }
        boolean ret = false;
        if (FileUtil.pathExists(targetPath)) {
            ret = FileUtil.deletePath(targetPath);
        }

        if (targetPath.lastIndexOf(".") == -1) {
            return ret;
        }
        //如果是p2p下载,就删除多余的文件
        if (FileUtil.pathExists(targetPath.substring(0, targetPath.lastIndexOf(".")) + ".RangeSet")) {
            FileUtil.deletePath(targetPath.substring(0, targetPath.lastIndexOf(".")) + ".RangeSet");
        }

        if (FileUtil.pathExists(targetPath.substring(0, targetPath.lastIndexOf(".")) + ".Seek")) {
            FileUtil.deletePath(targetPath.substring(0, targetPath.lastIndexOf(".")) + ".Seek");
        }
        LogManager.debug("P2PManager", "delete file success.");
        return true;
    }

    /**
     * Example: tempPath /data/dl/video.mp4 with md5FileId ABC moves /data/dl/ABC.temp to
     * video.mp4, ABC.Seek to video.Seek, and ABC.RangeSet to video.RangeSet. Returns false without
     * touching anything when the .temp file is absent; otherwise the result reflects only the main
     * rename.
     */
    public boolean rechristenFile(String tempPath, String md5FileId) {
        int desRenameIndex = tempPath.lastIndexOf("/") + 1;
        String nameTemp = tempPath.substring(0, desRenameIndex) + md5FileId + ".temp";
        File temp = new File(nameTemp);
        if (!temp.exists()) {
            return false;
        }
        File des = new File(tempPath);
        // Any file already at tempPath is removed before the rename.
        if (des.exists()) {
            des.delete();
        }
        boolean isRenameSuccess = temp.renameTo(des);
        //p2p优化,path的文件名变化,也应该及时把.Seek文件的文件名变化
        String nameSeekTemp = tempPath.substring(0, desRenameIndex) + md5FileId + ".Seek";
        File seekTemp = new File(nameSeekTemp);
        // Sidecar moves do not affect the return value: an existing final sidecar is deleted
        // first, and a failed rename deletes the temporary sidecar.
        if (seekTemp.exists()) {
            String nameSeek = tempPath.substring(0, tempPath.lastIndexOf(".")) + ".Seek";
            File seek = new File(nameSeek);
            if (seek.exists()) {
                seek.delete();
            }
            boolean isRenameSeekSuccess = seekTemp.renameTo(seek);
            if (!isRenameSeekSuccess) {
                seekTemp.delete();
            }
        }
        //p2p优化,path的文件名变化,也应该及时把.RangeSet文件的文件名变化
        String nameRangeSetTemp = tempPath.substring(0, desRenameIndex) + md5FileId + ".RangeSet";
        File rangeSetTemp = new File(nameRangeSetTemp);
        if (rangeSetTemp.exists()) {
            String nameRangeSet = tempPath.substring(0, tempPath.lastIndexOf(".")) + ".RangeSet";
            File seek = new File(nameRangeSet);
            if (seek.exists()) {
                seek.delete();
            }
            boolean isRenameRangeSetSuccess = rangeSetTemp.renameTo(seek);
            if (!isRenameRangeSetSuccess) {
                rangeSetTemp.delete();
            }
        }

        return isRenameSuccess;
    }
}
