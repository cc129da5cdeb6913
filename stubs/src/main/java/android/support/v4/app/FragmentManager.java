// Stand-in for the Android support library's android.support.v4.app.FragmentManager: hands on to the framework
// android.app.FragmentManager and maps its fragments (the Hosts) back to their support fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return owner(fm.findFragmentByTag(tag));
    }

    /** The added support fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        // The framework getFragments needs API 26; the library's has no such limit.
        for (android.app.Fragment f : fm.getFragments()) {
            Fragment owner = owner(f);
            if (owner != null) {
                list.add(owner);
            }
        }
        return list;
    }

    private static Fragment owner(android.app.Fragment f) {
        return f instanceof Fragment.Host ? ((Fragment.Host) f).owner : null;
    }
}
