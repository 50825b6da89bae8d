/*
 * Helpers built around Android intents. One sends a broadcast naming a component to start, one
 * logs an intent's action, component and extras, two query the PackageManager for activities that
 * match an intent, and one turns an implicit service intent into an explicit one when exactly one
 * service matches.
 */
package com.lordara.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.lordara.base.debug.logger.LogManager;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {

    private static final String TAG = "IntentUtils";

    private IntentUtils() {

    }

    /**
     * 发送拉起App的广播
     */
    public static void sendStartComponentBroadcast(Context context, ComponentName componentName) {
        // A null component is ignored and nothing is sent; otherwise the broadcast carries the
        // package in "pkg" and a one-element "classes" list holding the class name.
        if (componentName != null) {
            Intent intent = new Intent("com.lordara.action.START_COMPONENT");
            intent.putExtra("pkg", componentName.getPackageName());
            ArrayList<String> classes = new ArrayList<String>(1);
            classes.add(componentName.getClassName());
            intent.putStringArrayListExtra("classes", classes);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Writes the action, the explicit component if set, and each extra as key/value lines to the
     * debug log; a null intent logs nothing.
     */
    public static void logIntent(Intent intent) {
        if (intent != null) {
            LogManager.debug(TAG, "action = " + intent.getAction());

            if (intent.getComponent() != null) {
                ComponentName component = intent.getComponent();
                LogManager.debug(TAG, "pkg = " + component.getPackageName());
                LogManager.debug(TAG, "cls = " + component.getClassName());
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    LogManager.debug(TAG, "key = " + key + ", value = " + bundle.get(key));
                }
            }
        }
    }

    /**
     * 判断Intent对应的Activity是否存在且被导出
     */
    public static boolean hasExportedActivity(Context context, Intent intent) {
        if (intent != null) {
            // The intent is logged before the lookup, so every non-null call produces debug
            // output.
            logIntent(intent);

            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category,
            // which is what an implicit startActivity would consider.
            List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : list) {
                // Returns true on the first exported match; matches that are not exported are
                // skipped, so a package with only unexported matches gives false.
                if (info.activityInfo.exported) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断Intent是否存在对应的Activity
     */
    public static boolean canResolveActivity(Context context, Intent intent) {
        if (intent != null) {
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Unlike hasExportedActivity, any match counts here, whether exported or not, and
            // nothing is logged.
            return !list.isEmpty();
        }

        return false;
    }

    /**
     * 如果有隐式重定向到显式的机会
     */
    public static Intent resolveServiceIntent(Context context, Intent implicit) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicit, 0);
        // Zero matches or more than one match both return null; only a single unambiguous service
        // is made explicit.
        if (null == resolveInfo || 1 != resolveInfo.size())
            return null;

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // The copy constructor keeps the action, data and extras of the implicit intent, and only
        // the component is added.
        Intent explicit = new Intent(implicit);
        explicit.setComponent(component);

        return explicit;
    }


}
