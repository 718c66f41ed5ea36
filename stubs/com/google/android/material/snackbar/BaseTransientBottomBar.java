package com.google.android.material.snackbar;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for material's bottom bar: its layout is a plain FrameLayout. */
public abstract class BaseTransientBottomBar {
    public static class SnackbarBaseLayout extends FrameLayout {
        public SnackbarBaseLayout(Context context) {
            super(context);
        }
    }
}
