/*
 * Callbacks for an update download's lifecycle, ending in failure or the saved file path.
 */
package com.lordara.base.version.listener;

public interface VListener {
    void onStart();

    void onStop();

    void onProgress(int progress);

    void onFailed(String exceptionMessage);

    void onSucceed(String apkPath);
}
