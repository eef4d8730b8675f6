package com.ixtevio.android.apps.appinfo.cache;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

// 기본 cache 설정 Class
public class CacheConfig {
    public static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    // in kilobytes
    public static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // caching 할 양을 최대용량의 1/16로 설정
    public static final int cacheSize = maxMemoryKb / 16;
}
