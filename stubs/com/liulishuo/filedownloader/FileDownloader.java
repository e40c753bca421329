/*
 * Stand-in for the FileDownloader library (served by no registry here): the members the app calls,
 * downloading for real through OkHttp 3.x.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();
    static OkHttpClient client;
    final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();

    public static void init(Context context) {
        client = new OkHttpClient();
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    public void pause(int id) {
        BaseDownloadTask task = running.get(id);
        if (task != null) {
            task.pause();
        }
    }
}
