/*
 * Builds toasts whose view is a TextView styled with R.style.Dialog_Toast, placed at the bottom
 * and stretched across the width. Both makeText overloads share the static result field and cancel
 * any toast still held there before making a new one, so quick repeated calls replace the visible
 * toast instead of queueing. show goes through this path, while show2 uses the platform's default
 * toast and does nothing when context is null.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.R;

public class BaseToast {
    public static final int LENGTH_LONG = 1;

    public static final int LENGTH_SHORT = 0;

    /**
     * Last toast made by either overload; static, so one instance is shared by every caller.
     */
    static Toast result;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (result != null) {
            result.cancel();
        }
        result = new Toast(context);
        Context wrapper = new ContextThemeWrapper(context, R.style.Dialog_Toast);
        TextView view = new TextView(wrapper);
        view.setText(text);
        result.setDuration(duration);
        result.setView(view);
        result.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        return result;
    }

    /**
     * Same steps as the CharSequence overload, but text is a string resource id resolved by
     * TextView.setText(int).
     */
    public static Toast makeText(Context context, int text, int duration) {
        if (result != null) {
            result.cancel();
        }
        result = new Toast(context);
        Context wrapper = new ContextThemeWrapper(context, R.style.Dialog_Toast);
        TextView view = new TextView(wrapper);
        view.setText(text);
        result.setDuration(duration);
        result.setView(view);
        result.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        return result;
    }

    public static void show(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show2(Context context, CharSequence text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

}
