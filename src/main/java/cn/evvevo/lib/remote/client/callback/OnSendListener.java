package cn.evvevo.lib.remote.client.callback;

/**
 * Reports whether the message with a given id was sent, with an error type on failure.
 */
public interface OnSendListener {
    public void onSendSuccess(int messageId);

    public void onSendFailed(int messageId, int errorType);
}
