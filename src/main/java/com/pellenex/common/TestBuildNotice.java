/*
 * Shows a long toast saying the program is for testing only, but only when the instance's runtime
 * class name equals one fixed fully qualified name.
 */
package com.pellenex.common;

import android.content.Context;
import android.widget.Toast;

public class TestBuildNotice {

    private Context context;

    public TestBuildNotice(Context context) {
        this.context = context;
    }

    public static TestBuildNotice create(Context context) {
        return new TestBuildNotice(context);
    }

    public void showTestNotice() {
        // 类名未被混淆时弹出提示
        if (getClass().getName().equals("com.pellenex.common.ProGuardDetector")) {
            Toast.makeText(context, "该程序只用来测试!!!", Toast.LENGTH_LONG).show();
        }
    }

}
