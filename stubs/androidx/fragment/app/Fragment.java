package androidx.fragment.app;

import android.content.Context;

/** Stand-in for androidx's Fragment: a part of an activity, told when it is attached. */
public class Fragment {
    public void onAttach(Context context) {
    }
}
