/*
 * Unchecked exception that pairs an int callback code with the failure it wraps; getCause returns
 * the stored field.
 */
package app.database.wrapper;

public final class CallbackException extends RuntimeException {
    public final int callbackName;
    public final Throwable cause;

    public CallbackException(int callbackName, Throwable cause) {
        super(cause);
        this.callbackName = callbackName;
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
