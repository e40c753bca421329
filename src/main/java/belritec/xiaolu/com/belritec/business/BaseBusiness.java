/*
 * Runs background jobs for subclasses on a private two-thread pool and hands each result to a
 * callback on the main thread. doTask moves to the main thread, optionally cancels earlier jobs
 * that share a tag, then starts a BusinessAsyncTask. That task adds itself to taskList in
 * onPreExecute and removes itself in onPostExecute or onCancelled, so the list holds jobs that
 * were started and have not yet finished. Every access to taskList takes its lock.
 */
package belritec.xiaolu.com.belritec.business;

import android.os.AsyncTask;

import belritec.xiaolu.com.belritec.KyxSDKGlobal;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseBusiness {
    /**
     * Tag for jobs started without one, so all untagged jobs share it.
     */
    protected static final int DEF_TAG = -1;    // 缺省TAG

    /**
     * Vector makes single calls atomic, but iterating it still needs the synchronized blocks used
     * below.
     */
    private final List<BusinessAsyncTask> taskList = new Vector<BusinessAsyncTask>();    // 正在执行的AsyncTask

    private ThreadPoolExecutor executor = null; // 线程池
    public BaseBusiness() {
        // The queue is unbounded, so at most two jobs run at once and the rest wait in order.
        // allowCoreThreadTimeOut lets even core threads die after 30 idle seconds.
        executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    protected void doTask(final IBusinessExecute execute, final IBusinessCallback callback) {
        doTask(execute, callback, DEF_TAG, false);
    }

    /**
     * Posting to the main thread makes onPreExecute, and with it the list registration, run there.
     * Any exception while starting is swallowed, and the callback is then never called.
     */
    protected void doTask(final IBusinessExecute execute, final IBusinessCallback callback, final int tag, final boolean cancel) {
        KyxSDKGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (taskList) {
                            // With cancel true, the new job replaces any listed job carrying the
                            // same tag.
                            if (cancel) {
                                cancelTask(tag);
                            }

                            BusinessAsyncTask task = null;
                            try {
                                task = new BusinessAsyncTask();
                                task.tag = tag;
                                task.executeOnExecutor(executor,execute, callback);

                            } catch (Exception ex) {
                                // executeOnExecutor runs onPreExecute, which lists the task,
                                // before handing the task to the executor. If the hand-off throws,
                                // the task would stay listed, so it is removed here.
                                if (task != null) {
                                    try {
                                        synchronized (taskList) {
                                            taskList.remove(task);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }

                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    protected void cancelTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its
                    // callback is skipped. It leaves the list later, from onCancelled, not during
                    // this loop.
                    task.cancel(true);
                }
            }
        }
    }

    protected void cancelTask() {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                task.cancel(true);
            }
        }
    }

    /**
     * Also true for tasks still queued behind the two pool threads.
     */
    public boolean isHasTask() {
        synchronized (taskList) {
            return taskList.size() > 0;
        }
    }

    public boolean isHasTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Counts only tasks whose doInBackground has begun; a queued task still has isWorking false.
     */
    public boolean isHasWorkingTask(int tag) {
        synchronized (taskList) {
            for (BusinessAsyncTask task : taskList) {
                if (task.tag == tag && task.isWorking) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Params must be exactly execute, then callback; the interface generics are unchecked here.
     */
    protected class BusinessAsyncTask extends AsyncTask<Object, Void, Object> {
        public int tag = DEF_TAG;
        public boolean isWorking;//标记是否已经工作。
        private IBusinessExecute execute;
        private IBusinessCallback callback;

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                isWorking = true;
                // Any other parameter count, a null execute, or an exception in doExecute yields
                // null, which onPostExecute still passes to the callback.
                if (params.length == 2) {
                    execute = (IBusinessExecute) params[0];
                    callback = (IBusinessCallback) params[1];
                    if (execute != null) {
                        return execute.doExecute();
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.add(this);
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled() {
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.remove(this);
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                isWorking = false;
                synchronized (taskList) {
                    taskList.remove(this);
                }
                // The task is unlisted before the callback runs, and exceptions thrown by the
                // callback are swallowed.
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {

            }
        }
    }

    public static interface IBusinessExecute<T> {
        public T doExecute();
    }

    /**
     * Receives the job result on the main thread, or null if the job failed.
     */
    public static interface IBusinessCallback<T> {
        public void onResult(T result);
    }
}
