/*
 * Groups static helpers, each of which either forwards its arguments to one framework or Material
 * call and returns that call's result, or does nothing. The overloads are told apart only by their
 * parameter types, and m$1 is used where m would clash with the same signature.
 */
package com.unity3d.player.apihelper;

import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.autofill.AutofillId;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.file.FileSystemException;

public final class d$$ExternalSyntheticApiModelOutline0 {
    public static void m(NavigationBarItemView view, boolean z) {
        view.setDefaultFocusHighlightEnabled(z);
    }

    /**
     * Takes no arguments and has an empty body, so calling it has no effect.
     */
    public static void m() {
    }

    /**
     * Only builds the exception and does not throw it; the caller decides whether to throw.
     */
    public static FileSystemException m(String str) {
        return new FileSystemException(str);
    }

    public static void m(WindowManager.LayoutParams layoutParams, int i) {
        // Writes the display mode id straight into the layout params; the window sees it only when
        // the params are applied.
        layoutParams.preferredDisplayModeId = i;
    }

    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i);
    }

    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i);
    }

    public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }
}
