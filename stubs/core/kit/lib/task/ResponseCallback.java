// Stand-in for the app's helper library (not served by any registry): result callback of a ContextTask, with no-op defaults.
package core.kit.lib.task;

public class ResponseCallback {
    public void onSuccess(int taskType, Object result, String message) {
    }

    public void onError(int taskType, String message) {
    }
}
