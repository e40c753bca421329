/*
 * Stand-in for the FileDownloader library's task: one GET written to its path off the main thread,
 * with pending, progress, then completed, paused or error on the main thread.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadTask implements Callback {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private String path;
    private FileDownloadListener listener;
    private Call call;
    private volatile boolean paused;
    private int soFarBytes;
    private int totalBytes;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int getId() {
        return id;
    }

    public int start() {
        FileDownloader.getImpl().running.put(id, this);
        main.post(() -> listener.pending(this, 0, 0));
        call = FileDownloader.client.newCall(new Request.Builder().url(url).build());
        call.enqueue(this);
        return id;
    }

    void pause() {
        paused = true;
        call.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (Response answer = response) {
            if (!answer.isSuccessful()) {
                throw new IOException("HTTP " + answer.code());
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            totalBytes = (int) answer.body().contentLength();
            try (InputStream in = answer.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    final int soFar = soFarBytes += n;
                    main.post(() -> listener.progress(this, soFar, totalBytes));
                }
            }
            finish(null);
        } catch (IOException e) {
            finish(e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        finish(e);
    }

    private void finish(final IOException e) {
        FileDownloader.getImpl().running.remove(id);
        final int soFar = soFarBytes;
        main.post(() -> {
            if (e == null) {
                listener.completed(this);
            } else if (paused) {
                listener.paused(this, soFar, totalBytes);
            } else {
                listener.error(this, e);
            }
        });
    }
}
