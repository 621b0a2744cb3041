package app.raltatra.app.lib.bean;

/**
 * The backend's answer, {"status": 1, "result": {...}}; status 1 means success.
 */
public class BaseResult<T> {
    /**
     * Any status other than 1 still parses. Callers check it themselves.
     */
    private int status;
    private T result;

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
