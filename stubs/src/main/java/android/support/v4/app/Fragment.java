// Stand-in for the Android support library's android.support.v4.app.Fragment: each support Fragment owns a
// framework android.app.DialogFragment (Host) that the framework FragmentManager runs; the Host forwards the
// lifecycle callbacks to its owner. A plain Fragment's Host shows no dialog.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Host host = new Host(this);
    private Bundle arguments;

    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Stores the bundle with no check, unlike the support library, which throws
     * IllegalStateException once the fragment is active.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public boolean isAdded() {
        return host.isAdded();
    }

    public boolean isVisible() {
        return host.isVisible();
    }

    public void onAttach(Context context) {
        Activity activity = getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** The framework fragment standing for one support fragment (public static: the framework requires it). */
    public static class Host extends android.app.DialogFragment {
        Fragment owner;

        public Host() {
        }

        Host(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (owner == null) {
                // Re-created by the framework from saved state: its support fragment is gone, so it leaves.
                owner = new Fragment();
                owner.host = this;
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setShowsDialog(owner instanceof DialogFragment);
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ((DialogFragment) owner).onDismiss(dialog);
        }
    }
}
