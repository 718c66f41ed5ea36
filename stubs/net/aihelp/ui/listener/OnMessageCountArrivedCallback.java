package net.aihelp.ui.listener;

/** Stand-in for AIHelp's unread message count callback. */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int msgCount);
}
