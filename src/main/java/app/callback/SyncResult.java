package app.callback;

import com.google.gson.JsonObject;

/** The outcome of a callback that a caller waits for: the data, or the failure's code, text and data. */
public class SyncResult<T> {
    private T data;
    private boolean failed;
    private int errorCode;
    private String errorMessage;
    private JsonObject errorData;

    public void setData(T data) {
        this.data = data;
        this.failed = false;
    }

    public void setFailure(int code, String message, JsonObject data) {
        this.failed = true;
        this.errorCode = code;
        this.errorMessage = message;
        this.errorData = data;
    }

    public boolean isSuccess() {
        return !failed;
    }

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JsonObject getErrorData() {
        return errorData;
    }
}
