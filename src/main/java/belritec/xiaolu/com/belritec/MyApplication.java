/*
 * Initializes the FileDownloader library once per process, when the application object is created
 * and before any activity runs.
 */
package belritec.xiaolu.com.belritec;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.init(this);
    }
}
