/*
 * Stores Java-serialized objects one per file, in an obj directory inside the app's files
 * directory, using the key as the file name. saveObject writes, hasObject checks that the file
 * exists, loadObject reads it back, and removeObject or clearAll delete. loadObject throws an
 * IOException for an absent key, so callers either check hasObject first or handle the exception.
 */
package com.lordara.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

    private static final String TAG = "SerializeUtils";

    private SerializeUtils() {
    }

    private static final String DIR_NAME = "obj";

    public static void clearAll(Context context) {
        FileUtil.deleteDirectory(context.getFilesDir() + File.separator + DIR_NAME);
    }

    public static void saveObject(Context mContext, String key, Object object) throws IOException {

        String dirPath = mContext.getFilesDir() + File.separator + DIR_NAME;
        String filePath = dirPath + File.separator + key;

        // Writing happens only if recreateFile succeeds; if it returns false, the object is not
        // saved and no error is raised.
        if (FileUtil.recreateFile(filePath)) {

            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filePath));

            oos.writeObject(object);
            oos.flush();
            oos.close();
        }
    }

    public static boolean hasObject(Context mContext, String key) {
        String dirPath = mContext.getFilesDir() + File.separator + DIR_NAME;
        String filePath = dirPath + File.separator + key;
        File mFile = new File(filePath);
        return mFile.exists();
    }

    public static Object loadObject(Context mContext, String key) throws IOException, ClassNotFoundException {
        Object obj;

        String filePath = mContext.getFilesDir() + File.separator + DIR_NAME + File.separator + key;

        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
                filePath));
        // The caller must cast the result. A stored object whose class no longer matches its
        // serialized form makes readObject throw.
        obj = ois.readObject();
        ois.close();

        return obj;
    }

    public static void removeObject(Context mContext, String key) {
        String filePath = mContext.getFilesDir() + File.separator + DIR_NAME + File.separator + key;

        FileUtil.deleteFile(filePath);
    }

}
