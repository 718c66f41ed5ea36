package net.aihelp.ui.listener;

/** Stand-in for AIHelp's initialization callback. */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
