/*
 * Loading dialog whose factory sets the layout and turns off dismissal by an outside tap; the back
 * key can still cancel it, because cancelable is left at its default.
 */
package cn.cyrivo.carservice.widget;

import android.app.Dialog;
import android.content.Context;

import cn.cyrivo.carservice.R;

/**
 * 网络请求时的加载框
 */
public class LoaderProgressDialog extends Dialog {

    /**
     * Constructing directly skips the layout and outside-tap setting that createDialog applies.
     */
    public LoaderProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoaderProgressDialog createDialog(Context context) {
        LoaderProgressDialog dialog = new LoaderProgressDialog(context, R.style.toastDialogStyle);
        dialog.setContentView(R.layout.dialog_load_progress);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
