// Stand-in for StompProtocolAndroid's LifecycleEvent (ua.naiksoftware.stomp.dto): a socket state change.
package ua.naiksoftware.stomp.dto;

public class LifecycleEvent {

    public enum Type { OPENED, CLOSED, ERROR }

    private final Type mType;
    private final Exception mException;

    public LifecycleEvent(Type type, Exception exception) {
        mType = type;
        mException = exception;
    }

    public Type getType() {
        return mType;
    }

    public Exception getException() {
        return mException;
    }
}
