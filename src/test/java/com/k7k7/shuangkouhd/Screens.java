package com.k7k7.shuangkouhd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test and run helper: the windows on screen, their visible texts, and a PNG of a window. */
public final class Screens {
    private Screens() {
    }

    /** The root views of all windows now shown, bottom to top. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        // Every added window root is listed here, and roots that are not shown are dropped.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    /** The texts of the visible TextViews (buttons and inputs included) in a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts of every window now shown. */
    public static String allTexts() {
        StringBuilder sb = new StringBuilder();
        for (View window : windows()) {
            sb.append(texts(window)).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, so the walk stops at it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws a window's root view into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
    public static File png(View root, String name) throws Exception {
        // A window that was never laid out has size 0, and 1280x720 is used in that case.
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        // The view is measured and laid out at exactly that size before drawing, since draw uses
        // the last layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
