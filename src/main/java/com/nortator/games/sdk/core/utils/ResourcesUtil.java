/*
 * Looks up resource ids by name and type with getIdentifier. init keeps the application context in
 * a static field. getLayout and getStyle prefer the context passed in, while getId and getDrawable
 * rely on the stored one, so init or an earlier lookup with a context must come first.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id(找不到时为 0)
 */
public class ResourcesUtil {

    private static Context mContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // When a different application context replaces the stored one, ButtonUtils' click times
        // are cleared.
        if (mContext != null && mContext != app) {
            // 新的应用实例(新进程), 清空上一实例的点击记录
            ButtonUtils.reset();
        }
        mContext = app;
    }

    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getId(String name) {
        return find(mContext, name, "id");
    }

    public static int getDrawable(String name) {
        return find(mContext, name, "drawable");
    }

    private static int find(Context context, String name, String type) {
        if (mContext == null) {
            // Stores the first non-null context passed to a lookup.
            init(context);
        }
        Context ctx = context != null ? context : mContext;
        if (ctx == null) {
            PlatformLog.e("ResourcesUtil 未初始化, 无法查找资源: " + name);
            // With both contexts null, the error is logged and 0 is returned, the same value as
            // for an unknown name.
            return 0;
        }
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        if (id == 0) {
            PlatformLog.e("资源不存在: " + type + "/" + name);
        }
        return id;
    }
}
