package com.google.android.material.navigation;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for material's navigation bar item: a plain FrameLayout. */
public class NavigationBarItemView extends FrameLayout {
    public NavigationBarItemView(Context context) {
        super(context);
    }
}
