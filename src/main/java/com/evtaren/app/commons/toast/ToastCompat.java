/*
 * Holds one platform Toast, made by makeText or passed in, and forwards show() to it.
 */
package com.evtaren.app.commons.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A thin wrapper over {@link Toast}.
 */
public class ToastCompat {

    public final Toast toast;

    public ToastCompat(Toast toast) {
        this.toast = toast;
    }

    /**
     * The toast is created here but not displayed until show() is called.
     */
    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
