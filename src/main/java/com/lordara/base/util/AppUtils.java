/*
 * Wraps PackageManager, ActivityManager and the pm shell command to query, install and uninstall
 * Android packages and to inspect the foreground task. The query methods turn a missing package
 * into a neutral value (false, "", 0 or null) instead of throwing, while install and uninstall
 * return the int codes declared at the top. The silent paths build a pm command and run it through
 * ShellUtils, with root unless this app carries the system flag, then map pm's text output to
 * those codes. uninstallPackage chooses between that silent path and the system uninstall dialog
 * based on system status and root availability. hasAuthority builds on getAllAuthorities, which
 * builds on getAllProviders.
 */
package com.lordara.base.util;

import android.app.ActivityManager;
import com.lordara.base.app.BaseApplication;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lordara.base.debug.logger.LogManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
    private static final String LOG_TAG = "PackageUtils";

    /**
     * RESULT_INSTALL_SUCCESS and RESULT_SUCCESS share the value 1, so callers of the install and
     * uninstall methods can compare against either.
     */
    public static final int RESULT_INSTALL_SUCCESS = 1;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_ERROR_FILE = -2;
    public static final int RESULT_ERROR_ARGUMENT = -3;
    public static final int RESULT_ERROR_PERMISSION_DENIED = -4;
    /**
     * These four install codes reuse the generic result values, so a caller cannot tell them apart
     * by number: -3, for example, comes back both for an empty APK path and for pm reporting
     * INSTALL_FAILED_INVALID_URI.
     */
    public static final int INSTALL_FAILED_ALREADY_EXISTS = RESULT_FAILED;
    public static final int INSTALL_FAILED_INVALID_APK = RESULT_ERROR_FILE;
    public static final int INSTALL_FAILED_INVALID_URI = RESULT_ERROR_ARGUMENT;
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = RESULT_ERROR_PERMISSION_DENIED;

    /**
     * The remaining install codes are distinct negatives, and the parse failures start at -100.
     * UNKNOWN_ERROR covers a missing error output and error text that matches no known marker.
     */
    public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
    public static final int INSTALL_FAILED_NO_SHARED_USER = -6;
    public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
    public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;
    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;
    public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
    public static final int INSTALL_FAILED_DEXOPT = -11;
    public static final int INSTALL_FAILED_OLDER_SDK = -12;
    public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;
    public static final int INSTALL_FAILED_NEWER_SDK = -14;
    public static final int INSTALL_FAILED_TEST_ONLY = -15;
    public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
    public static final int INSTALL_FAILED_MISSING_FEATURE = -17;
    public static final int INSTALL_FAILED_CONTAINER_ERROR = -18;
    public static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
    public static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
    public static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
    public static final int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
    public static final int INSTALL_FAILED_PACKAGE_CHANGED = -23;
    public static final int INSTALL_FAILED_UID_CHANGED = -24;
    public static final int INSTALL_PARSE_FAILED_NOT_APK = -100;
    public static final int PARSE_BAD_MANIFEST = -101;
    public static final int PARSE_UNEXPECTED_EXCEPTION = -102;
    public static final int PARSE_NO_CERTIFICATES = -103;
    public static final int PARSE_INCONSISTENT_CERTIFICATES = -104;
    public static final int PARSE_CERTIFICATE_ENCODING = -105;
    public static final int PARSE_BAD_PACKAGE_NAME = -106;
    public static final int PARSE_BAD_SHARED_USER_ID = -107;
    public static final int PARSE_MANIFEST_MALFORMED = -108;
    public static final int PARSE_MANIFEST_EMPTY = -109;
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
    public static final int UNKNOWN_ERROR = -1000000;

    private AppUtils() {
    }

    /**
     * silent uninstall through the pm shell command, run as root unless this app is a system app
     */
    public static int uninstallWithShell(Context context, String packageName, boolean isKeepData) {
        // A null or empty name is rejected before any shell work starts.
        if (packageName == null || packageName.length() == 0) {
            return RESULT_ERROR_ARGUMENT;
        }

        final boolean isSystemApp = isSystemApp(context);
        // The -k option keeps the app's data and cache directories. The name is wrapped in single
        // quotes, and each embedded quote becomes '\'' (close quote, escaped quote, reopen), so
        // a'b is passed as 'a'\''b' and reaches pm as one argument.
        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall" + (isKeepData ? " -k " : " ") + "'" + packageName.replace("'", "'\\''") + "'";
        // The second argument is !isSystemApp, matching the method's doc: a system app runs the
        // command directly, and any other app needs root.
        ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, !isSystemApp, true);
        // Success is judged only by the word Success or success in standard output, not by the
        // exit status.
        if (result.output != null && (result.output.contains("Success") || result.output.contains("success"))) {
            return RESULT_SUCCESS;
        }
        LogManager.error(LOG_TAG, "uninstallQ successMsg:" + result.output + ", ErrorMsg:" + result.errorOutput);
        // Without a success message, only Permission denied in the error output yields a specific
        // code. A null error output or any other message yields RESULT_FAILED.
        if (result.errorOutput == null) {
            return RESULT_FAILED;
        }
        if (result.errorOutput.contains("Permission denied")) {
            return RESULT_ERROR_PERMISSION_DENIED;
        }
        return RESULT_FAILED;
    }

    public static PackageInfo getArchivePackageInfo(Context context, File apkFile) {
        // A missing file returns null without consulting PackageManager; getPackageArchiveInfo can
        // itself return null for a file it cannot parse.
        if (!apkFile.exists()) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
    }

    public static boolean isSystemApp(Context context) {
        // A null context gives false here, although the overload below answers true for a null
        // context. Otherwise the app's own package name is checked.
        return context != null && isSystemPackage(context, context.getPackageName());
    }

    public static boolean isSystemPackage(Context context, String pkgName) {
        // Returns true when the context is null; otherwise delegates to the PackageManager
        // overload.
        return context == null || isSystemPackage(context.getPackageManager(), pkgName);
    }

    public static boolean isSystemPackage(PackageManager pm, String pkgName) {
        // A null manager or an empty name yields false.
        if (pm == null || pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            // Tests the FLAG_SYSTEM bit of the application flags. An unknown package logs the
            // stack trace and yields false.
            return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static boolean isPackageInstalledWithMeta(Context context, String packageName) {
        // An empty name returns false before any lookup.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data
            // kept, as after uninstallWithShell with isKeepData true. This can therefore answer
            // true for an app that is no longer installed.
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            flag = (info != null);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return flag;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        // An unknown package logs the stack trace and yields an empty string; versionName itself
        // may be null when the manifest declares none.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo mInfo = pm.getPackageInfo(packageName, 0);
            return mInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        // An unknown package logs the stack trace and yields 0.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo mInfo = pm.getPackageInfo(packageName, 0);
            return mInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getTopActivityClassName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task and returns the class name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        return taskInfo.get(0).topActivity.getClassName();
    }

    public static String getTopPackageName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> objects = mActivityManager.getRunningTasks(1);
        // An empty task list yields an empty string, which isTopPackage never treats as a match.
        if (!objects.isEmpty()) {
            return objects.get(0).topActivity.getPackageName();
        } else {
            return "";
        }
    }

    public static boolean isTopPackage(Context context, String pkgName) {
        // The empty-name check comes first, so an empty top-package result can never match.
        return !TextUtils.isEmpty(pkgName) && pkgName.equals(getTopPackageName(context));

    }

    public static boolean isVersionCodeValid(Context context) {
        // Looks only at the last two decimal digits of this app's version code. For example, 12300
        // gives "00" and false, while 12301 gives "01" and true.
        String version = String.valueOf(getVersionCode(context));
        String str = version.substring(version.length() - 2, version.length());
        return !str.equals("00");
    }

    /**
     * From API 21 the result is whether an activity of this app is started, and packageName is not used. Below that, the
     * package must be the top task's package.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean b;
        // From API 21 the answer comes from the foreground flag kept by BaseApplication rather
        // than from getRunningTasks.
        if (Build.VERSION.SDK_INT >= 21) {
            b = BaseApplication.getInstance().getForeground();
        } else {
            // Below API 21, packageName must equal the top task's package; a null name gives
            // false.
            b = packageName != null && packageName.equals(getTopPackageName(context));
        }
        return b;
    }

    public static String getAppLabel(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            if (applicationInfo != null) {
                // The label CharSequence is cast to String. An unknown package falls through to
                // the empty string.
                return (String) pm.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static Set<ProviderInfo> getAllProviders(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<ProviderInfo> infos = new HashSet<>();
        // GET_PROVIDERS fills each package's providers array. Packages that declare no provider
        // have a null array and are skipped.
        List<PackageInfo> pis = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo pi : pis) {
            if (pi.providers != null) Collections.addAll(infos, pi.providers);
        }
        return infos;
    }

    public static BitmapDrawable getAppIcon(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            if (applicationInfo != null) {
                Drawable icon = applicationInfo.loadIcon(context.getPackageManager());
                // A BitmapDrawable is returned as is. Any other drawable, such as a vector or
                // adaptive icon, is drawn into a new ARGB_8888 bitmap.
                if (icon instanceof BitmapDrawable) {
                    return (BitmapDrawable) icon;
                }
                // A drawable without an intrinsic size reports -1, and createBitmap needs positive
                // sizes. Math.max(1, ...) turns such an icon into a 1x1 bitmap instead of failing.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                        Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bounds are set to the whole canvas because a drawable paints only inside its
                // bounds.
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // An unknown package yields null.
        return null;
    }


    public static Set<String> getAllAuthorities(Context context) {
        Set<String> authorities = new HashSet<>();
        // Collects the authority string of each provider across every installed package; duplicate
        // strings collapse in the set.
        Set<ProviderInfo> providers = getAllProviders(context);
        for (ProviderInfo provider : providers) {
            authorities.add(provider.authority);
        }
        return authorities;
    }


    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // An unknown package logs the stack trace and yields null.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup throws matters; the activity data that is fetched is
            // discarded.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * get the package name of an apk file
     */
    public static String getArchivePackageName(Context context, String apkFilePath) {
        String packageName = null;
        try {
            // Parses the archive without installing it. An unparseable file gives null info, and
            // any exception is swallowed, so a null return stands for both cases.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
        }
        return packageName;
    }

    public static int installApkResult(Context context, String apkFilePath) {
        // Maps the boolean from startInstallIntent to a result code. RESULT_SUCCESS means the
        // installer screen was launched, not that installation finished.
        if (startInstallIntent(context, apkFilePath)) {
            return RESULT_SUCCESS;
        }
        return RESULT_ERROR_ARGUMENT;
    }

    public static boolean startInstallIntent(Context context, String apkFilePath) {
        File apkFile = new File(apkFilePath);
        // Sets mode 644 so the platform installer, which runs as another process, can read the
        // file.
        FileUtil.chmodFile("644", apkFile);
        // Logs whether the file exists and the read, write and execute access seen after the
        // chmod.
        LogManager.debug(LOG_TAG, apkFilePath + ", rwx = " + apkFile.exists() + " " + apkFile.canRead() + " " + apkFile.canWrite() + " " + apkFile.canExecute());
        Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException when nothing handles the intent;
        // otherwise the method returns true.
        context.startActivity(installIntent);
        return true;
    }

    /**
     * silent install through the pm shell command; returns RESULT_SUCCESS or an install error code
     */
    public static int installApkSilently(Context context, String apkFilePath) {
        if (apkFilePath == null || apkFilePath.length() == 0) {
            return RESULT_ERROR_ARGUMENT;
        }

        File file = new File(apkFilePath);
        // File.length() returns 0 for a missing file, so the first test already catches it. Empty
        // files and directories also give RESULT_ERROR_ARGUMENT.
        if (file.length() <= 0
                || !file.exists() || !file.isFile()) {
            return RESULT_ERROR_ARGUMENT;
        }

        final boolean isSystemApp = isSystemApp(context);
        // The -r option replaces an installed package of the same name. The path is quoted as in
        // uninstallWithShell, so a path with spaces or quotes stays one argument.
        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install -r "
                + "'" + apkFilePath.replace("'", "'\\''") + "'";
        ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, !isSystemApp, true);
        // As with uninstall, success is read from standard output only.
        if (result.output != null && (result.output.contains("Success") || result.output.contains("success"))) {
            return RESULT_SUCCESS;
        }
        LogManager.error(LOG_TAG, "installQ successMsg:" + result.output + ", ErrorMsg:" + result.errorOutput);
        // Unlike uninstallWithShell, a null error output here gives UNKNOWN_ERROR.
        if (result.errorOutput == null) {
            return UNKNOWN_ERROR;
        }
        // Each check below scans the error output for one pm failure marker, in a fixed order, and
        // the first match decides the code. The first four matches return the shared values -1 to
        // -4.
        if (result.errorOutput.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
            return INSTALL_FAILED_ALREADY_EXISTS;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_INVALID_APK")) {
            return INSTALL_FAILED_INVALID_APK;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_INVALID_URI")) {
            return INSTALL_FAILED_INVALID_URI;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
            return INSTALL_FAILED_INSUFFICIENT_STORAGE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
            return INSTALL_FAILED_DUPLICATE_PACKAGE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_NO_SHARED_USER")) {
            return INSTALL_FAILED_NO_SHARED_USER;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
            return INSTALL_FAILED_UPDATE_INCOMPATIBLE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
            return INSTALL_FAILED_SHARED_USER_INCOMPATIBLE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
            return INSTALL_FAILED_MISSING_SHARED_LIBRARY;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
            return INSTALL_FAILED_REPLACE_COULDNT_DELETE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_DEXOPT")) {
            return INSTALL_FAILED_DEXOPT;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_OLDER_SDK")) {
            return INSTALL_FAILED_OLDER_SDK;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
            return INSTALL_FAILED_CONFLICTING_PROVIDER;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_NEWER_SDK")) {
            return INSTALL_FAILED_NEWER_SDK;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_TEST_ONLY")) {
            return INSTALL_FAILED_TEST_ONLY;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
            return INSTALL_FAILED_CPU_ABI_INCOMPATIBLE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_MISSING_FEATURE")) {
            return INSTALL_FAILED_MISSING_FEATURE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
            return INSTALL_FAILED_CONTAINER_ERROR;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
            return INSTALL_FAILED_INVALID_INSTALL_LOCATION;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
            return INSTALL_FAILED_MEDIA_UNAVAILABLE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
            return INSTALL_FAILED_VERIFICATION_TIMEOUT;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
            return INSTALL_FAILED_VERIFICATION_FAILURE;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
            return INSTALL_FAILED_PACKAGE_CHANGED;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_UID_CHANGED")) {
            return INSTALL_FAILED_UID_CHANGED;
        }
        // pm reports parse failures with the INSTALL_PARSE_FAILED_ prefix; these map onto the
        // PARSE_ codes counting down from -100.
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
            return INSTALL_PARSE_FAILED_NOT_APK;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
            return PARSE_BAD_MANIFEST;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
            return PARSE_UNEXPECTED_EXCEPTION;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
            return PARSE_NO_CERTIFICATES;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
            return PARSE_INCONSISTENT_CERTIFICATES;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
            return PARSE_CERTIFICATE_ENCODING;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
            return PARSE_BAD_PACKAGE_NAME;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
            return PARSE_BAD_SHARED_USER_ID;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
            return PARSE_MANIFEST_MALFORMED;
        }
        if (result.errorOutput.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
            return PARSE_MANIFEST_EMPTY;
        }
        if (result.errorOutput.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
            return INSTALL_FAILED_INTERNAL_ERROR;
        }
        // Error text that matches none of the markers ends here.
        return UNKNOWN_ERROR;
    }

    public static int uninstallPackage(Context context, String packageName) {
        // A non-system app without root cannot use pm silently, so the system uninstall dialog is
        // shown instead. RESULT_SUCCESS then means only that the dialog was launched, and an empty
        // name gives RESULT_ERROR_ARGUMENT.
        if (!isSystemApp(context) && !ShellUtils.isRootAvailable()) {
            if (startUninstallIntent(context, packageName)) {
                return RESULT_SUCCESS;
            }
            return RESULT_ERROR_ARGUMENT;
        }
        // A system app, or any app with root available, uninstalls silently through pm.
        return uninstallPackageSilently(context, packageName);
    }

    public static boolean startUninstallIntent(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {

            return false;
        }
        // ACTION_DELETE with a package: URI opens the platform's uninstall confirmation for that
        // package.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
        return true;
    }

    public static int uninstallPackageSilently(Context context, String packageName) {
        // isKeepData is false, so the app's data is removed along with it.
        return uninstallWithShell(context, packageName, false);
    }

    public static boolean hasAuthority(Context context, String authority) {
        // Rebuilds the full authority set on every call, scanning all installed packages, and
        // matches against whole authority strings.
        Set<String> authorities = getAllAuthorities(context);
        return authorities.contains(authority);
    }
}
