package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for androidx's FragmentTransaction: committed fragments are attached on the main looper. */
public class FragmentTransaction {
    private final Activity activity;
    private final List<Fragment> added = new ArrayList<>();

    FragmentTransaction(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        Log.d("FragmentTransaction", "add " + tag + " to container " + containerViewId);
        added.add(fragment);
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Fragment fragment : added) {
                fragment.onAttach(activity);
            }
        });
        // Always returns 0, whereas androidx returns a negative number for a transaction not put
        // on the back stack.
        return 0;
    }
}
