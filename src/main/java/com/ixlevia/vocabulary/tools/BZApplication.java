package com.ixlevia.vocabulary.tools;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口。保存全局 Context，供 Public、DBHelper、MusicUtil、NetRequest 等在没有 Activity 时使用。
 * context 在 onCreate 的第一行设置，早于任何一次 Public.getInstance()（其字段初始化会创建 DBHelper）。
 */
public class BZApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    //获取全局上下文
    public static Context getContext() {
        return context;
    }
}
