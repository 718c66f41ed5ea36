package androidx.fragment.app;

import android.app.Activity;

/** Stand-in for androidx's FragmentManager. */
public class FragmentManager {
    private final Activity activity;

    FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike androidx, this stub keeps no record of the fragments committed through it.
     */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity);
    }
}
