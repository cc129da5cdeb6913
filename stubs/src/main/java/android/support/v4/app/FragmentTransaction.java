// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction: hands on to the
// framework android.app.FragmentTransaction (runs when the framework runs pending transactions).
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ft.add(fragment.host, tag);
        return this;
    }

    public int commitAllowingStateLoss() {
        return ft.commitAllowingStateLoss();
    }
}
