/*
 * Callbacks that InstallManager fires while it downloads a package, launches its installer and
 * then checks whether the package got installed.
 */
package com.lordara.base.install;

public interface InstallListener {
    void onStart();
    void onProgress(int percent);
    void onFailure(String url, Exception e);
    void onSuccess();
    void onAlreadyInstalled();
    void onNotInstalled();
}
