// Stand-in for the Android support library's android.support.v4.app.DialogFragment: hands on to the framework
// android.app.DialogFragment its Host is (dialog built by the framework, content view from onCreateView).
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogFragment extends Fragment {
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

    public void setStyle(int style, int theme) {
        host.setStyle(style, theme);
    }

    public Dialog getDialog() {
        return host.getDialog();
    }

    public void dismiss() {
        host.dismiss();
    }

    public void dismissAllowingStateLoss() {
        host.dismissAllowingStateLoss();
    }

    /**
     * Empty here; Host.onDismiss runs the framework dismissal before this.
     */
    public void onDismiss(DialogInterface dialog) {
    }
}
