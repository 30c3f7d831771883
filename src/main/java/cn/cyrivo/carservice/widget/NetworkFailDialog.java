/*
 * One-button dialog whose title, message and button views are looked up once in the constructor
 * from its own layout; getInstance always builds a new dialog. withMessage and setButtonClick
 * return the dialog, so calls can be chained before show.
 */
package cn.cyrivo.carservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

/**
 * 单按钮提示框
 */
public class NetworkFailDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessage;
    private Button mButton;

    private NetworkFailDialog(Context context) {
        super(context, R.style.dialog_untran);
        setContentView(R.layout.dialog_network_fail);
        mTitle = (TextView) findViewById(R.id.alertTitle);
        mMessage = (TextView) findViewById(R.id.message);
        mButton = (Button) findViewById(R.id.button1);
    }

    public static NetworkFailDialog getInstance(Context context) {
        return new NetworkFailDialog(context);
    }

    /**
     * Uses the layout's own title view instead of Dialog's title; a null title hides the view
     * instead of showing it empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public NetworkFailDialog withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NetworkFailDialog setButtonClick(View.OnClickListener listener) {
        // The listener replaces any earlier one and does not dismiss the dialog by itself.
        mButton.setOnClickListener(listener);
        return this;
    }
}
