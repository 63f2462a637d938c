/*
 * Base for dialogs whose subclasses supply content, cancelability and window setup, all applied in
 * onCreate. The content view is set first, then cancelability, and initWindow runs last with the
 * window manager and the dialog's window. The one-argument constructor applies the CustomDialog
 * theme.
 */
package com.cylavia.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.R;

public abstract class CustomBaseDialog extends Dialog {

    public CustomBaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        setCancelable(setDialogCancelable());

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();

        initWindow(wm, window);
    }

    public abstract void initWindow(WindowManager wm, Window window);

    public abstract boolean setDialogCancelable();

    public abstract View setDialogView();
}
