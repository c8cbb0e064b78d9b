// Stand-in for ZLoading's ZLoadingDialog: a dialog with a spinner and a hint text, built on first
// show from the app's z_loading_dialog layout.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvonia.BTtest.release.R;

import java.lang.ref.WeakReference;

public class ZLoadingDialog {
    private final WeakReference<Context> context;
    private Z_TYPE loadingType;
    private int loadingColor;
    private String hintText;
    private float hintTextSize;
    private int hintTextColor = -1;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = new WeakReference<>(context);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        loadingType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        hintTextSize = size;
        return this;
    }

    /** -1: the spinner colour. */
    public ZLoadingDialog setHintTextColor(int color) {
        hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    /** Shows the dialog, built on first use; building needs the context given at construction. */
    public void show() {
        if (dialog == null) {
            if (context.get() == null) {
                throw new RuntimeException("Context is null...");
            }
            dialog = new Dialog(context.get());
            View contentView = View.inflate(context.get(), R.layout.z_loading_dialog, null);
            ZLoadingView loadingView = contentView.findViewById(R.id.z_loading_view);
            ZLoadingTextView loadingTextView = contentView.findViewById(R.id.z_text_view);
            TextView customTextView = contentView.findViewById(R.id.z_custom_text_view);
            // With a text size above 0 and non-empty text, the plain custom text view is used.
            // Otherwise the animated text view shows it, and with no text only the spinner appears.
            if (hintTextSize > 0.0F && !TextUtils.isEmpty(hintText)) {
                customTextView.setVisibility(View.VISIBLE);
                customTextView.setText(hintText);
                customTextView.setTextSize(hintTextSize);
                customTextView.setTextColor(hintTextColor == -1 ? loadingColor : hintTextColor);
            } else if (!TextUtils.isEmpty(hintText)) {
                loadingTextView.setVisibility(View.VISIBLE);
                loadingTextView.setText(hintText);
                loadingTextView.setColorFilter(hintTextColor == -1 ? loadingColor : hintTextColor);
            }
            loadingView.setLoadingBuilder(loadingType);
            loadingView.setColorFilter(loadingColor);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        dialog.show();
    }

    /** Dismisses the dialog when it shows. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
