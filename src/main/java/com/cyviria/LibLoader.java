/*
 * Loads a native library by name from a private app directory, first copying it out of the bundled
 * assets when no file exists there yet. init must be called with a Context before load, because
 * load reads the static context field. load builds the file name lib<name>.so, and copyAsset
 * streams the asset under libs/ into that file. If the copy fails, the file is deleted and nothing
 * is loaded.
 */
package com.cyviria;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LibLoader {
    private static android.content.Context context = null;

    public static void init(android.content.Context context) {
        LibLoader.context = context;
    }

    public static void load(String soName) {
        final String PREFIX = "lib";
        final String POSTFIX = ".so";
        final String TAG = "SoManager";

        File localPath = context.getDir("libs", android.content.Context.MODE_PRIVATE);
        File soPath = new File(localPath, PREFIX + soName + POSTFIX);
        boolean isExisting = soPath.exists();
        // An existing file is reused as is and is never copied again.
        boolean needDeploy = !isExisting;
        if (needDeploy && !copyAsset(context.getAssets(), PREFIX + soName + POSTFIX, soPath)) {
            // The output file is created before the asset is opened, so a missing asset still
            // leaves an empty file behind, which is removed here.
            soPath.delete();
            return;
        }

        Log.e("ppcore", soPath.getAbsolutePath());
        System.load(soPath.getAbsolutePath());
    }

    /**
     * Returns true only after every chunk read has been written and flushed. Any IOException,
     * including a missing asset, returns false after both streams are closed.
     */
    private static boolean copyAsset(AssetManager assetManager, String name, File dst) {
        OutputStream myOutput = null;
        InputStream myInput = null;

        try {
            myOutput = new FileOutputStream(dst.getAbsoluteFile());
            myInput = assetManager.open("libs/" + name);
            byte[] buffer = new byte[1024];
            int length;
            // The loop stops on a read result of 0 or -1, so a zero-length asset produces an empty
            // file and still counts as success.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
