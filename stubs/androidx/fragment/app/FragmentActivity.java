package androidx.fragment.app;

import android.app.Activity;

/** Stand-in for androidx's FragmentActivity: an Activity with a fragment manager. */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
