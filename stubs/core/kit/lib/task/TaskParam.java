// Stand-in for the app's helper library (not served by any registry): one key/value pair handed to a background task.
package core.kit.lib.task;

public class TaskParam {
    private final String key;
    private final Object value;

    public TaskParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
