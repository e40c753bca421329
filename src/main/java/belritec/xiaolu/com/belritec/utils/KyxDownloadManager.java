/*
 * Wraps the FileDownloader library in one shared instance that starts game downloads, forwards
 * their events to a DownloadListener, and logs start, completion and error events to statistics.
 * The id of the most recently pending task is kept in gameId, and pause uses it, so only that one
 * download can be paused through this class.
 */
package belritec.xiaolu.com.belritec.utils;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import belritec.xiaolu.com.belritec.business.BelriTecBusiness;
import belritec.xiaolu.com.belritec.business.StatBusiness;

import java.io.File;
import java.util.List;

public class KyxDownloadManager {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * returns this one object.
     */
    private static KyxDownloadManager mDownloadManager = new KyxDownloadManager();
    public FileDownloader mFileDownloader = FileDownloader.getImpl();
    public int gameId;
    public List<Integer> gameIds;
    private DownloadListener mDownloadListener;

    private KyxDownloadManager() {

    }

    public static KyxDownloadManager getInstance() {
        return mDownloadManager;
    }

    /**
     * fileName is passed to setPath as the full target path, not just a name; paused and warn
     * events reach no listener.
     */
    public void downloadGame(String url, String fileName, final DownloadListener downloadListener) {
        FileDownloader.getImpl().create(url).setPath(fileName).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // remember the task id so the download can be paused later
                gameId = task.getId();
                Log.d("tag", "pending");
                downloadListener.onPend();
                StatBusiness.getInstance().onEvent("download_start");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                downloadListener.onProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                downloadListener.onComplete();
                StatBusiness.getInstance().onEvent("download_complete");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                downloadListener.onError(e);
                Log.d("tag", "error:" + e.getMessage());
                StatBusiness.getInstance().onEvent("download_error");
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

    }

    /**
     * The target path is the download folder plus the current game's name, the same path
     * PokeView.onComplete installs from, so the current game must not change between start and
     * completion.
     */
    public void downloadGame(String url, DownloadListener downloadListener) {
        downloadGame(url, DirUtils.getDownloadDir() + File.separator + BelriTecBusiness.getInstance().getGame().getGameName(), downloadListener);
    }

    public void start() {
    }

    /**
     * Before any task has reached pending, gameId still holds its default 0.
     */
    public void pause() {
        mFileDownloader.pause(gameId);
    }

    public interface DownloadListener {
        public void onPend();

        public void onComplete();

        public void onProgress(int soFarBytes, int totalBytes);

        public void onError(Throwable e);
    }

}
