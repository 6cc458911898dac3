// Stand-in for the app's helper library (not served by any registry): background task that reports to a ResponseCallback on the main thread.
package core.kit.lib.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ContextTask implements Cloneable {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ContextTask");
            t.setDaemon(true);
            return t;
        }
    });

    protected Context context;
    protected int taskType;
    protected String message;
    protected Boolean successValue = true;
    protected Boolean failureValue = false;

    private ResponseCallback callback;
    private Object result;
    private Map<String, Object> extras = new LinkedHashMap<String, Object>();

    public ContextTask() {
    }

    public ContextTask(ResponseCallback callback, int taskType, Context context) {
        this.callback = callback;
        this.taskType = taskType;
        this.context = context;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public void addParam(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras == null
                ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(extras);
    }

    /** The work itself, run on a background thread by start(). */
    protected Boolean doInBackground(TaskParam[] params) {
        return failureValue;
    }

    /** Not used by start(); kept for subclasses that declare it. */
    protected Object doInBackground(Object[] params) {
        return null;
    }

    /** Runs on the main thread with the outcome of doInBackground. */
    protected void onPostExecute(Boolean ok) {
        if (callback == null) {
            return;
        }
        if (Boolean.TRUE.equals(ok)) {
            callback.onSuccess(taskType, result, message);
        } else {
            callback.onError(taskType, message);
        }
    }

    /** Runs doInBackground(TaskParam[]) in the background, then onPostExecute on the main thread. */
    public void start() {
        final TaskParam[] params = new TaskParam[extras.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            params[i++] = new TaskParam(e.getKey(), e.getValue());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Boolean ok;
                try {
                    ok = doInBackground(params);
                } catch (Exception e) {
                    ok = false;
                    message = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final Boolean outcome = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(outcome);
                    }
                });
            }
        });
    }
}
