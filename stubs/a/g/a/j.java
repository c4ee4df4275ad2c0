// Stand-in for the support library's FragmentActivity, named as the app's code names it.
// It hands on to the framework's android.app.Activity and its fragment manager.
package a.g.a;

import android.app.Activity;

public class j extends Activity {
    /** The fragment manager of this activity. */
    public FragmentManagerStandIn c() {
        return new FragmentManagerStandIn(getFragmentManager());
    }
}
