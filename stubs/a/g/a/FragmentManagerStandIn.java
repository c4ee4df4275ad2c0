// Stand-in for the support library's FragmentManager, which j.c() returns; the app's code never
// names this class. It hands on to the framework's android.app.FragmentManager.
package a.g.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentManagerStandIn {
    final FragmentManager manager;

    FragmentManagerStandIn(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment shown under the tag, or null. */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
