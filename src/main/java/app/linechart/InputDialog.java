/*
 * Builds an input dialog whose content is a serial-code field and a button inflated from a layout.
 * onSnClick checks the typed code against the builder's text with StringUtils.validSerial and
 * hands the clicked view to the stored listener.
 */
package app.linechart;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.StringUtils;

import com.renvonia.BTtest.release.R;

public class InputDialog extends Dialog {
    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Creates the dialog and its views at once in the constructor; text and listener are plain
     * fields the caller fills in afterwards.
     */
    public static class Builder {
        public InputDialog dialog;
        public View.OnClickListener listener;
        public View contentView;
        public String text;
        public Button snButton;
        public EditText snEditText;

        public Builder(Context context) {
            dialog = new InputDialog(context, R.style.Theme_dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.item_input_sn, null, false);
            // The content is added full width and only as tall as the layout needs.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            snEditText = contentView.findViewById(R.id.snCodeET);
            snButton = contentView.findViewById(R.id.sn_btn);
            TextView snViewText = contentView.findViewById(R.id.sn_view_tv);
        }

        /**
         * text and listener must be set before this runs. The clicked view's tag carries the
         * result of StringUtils.validSerial(text, code) to the listener.
         */
        public void onSnClick(View view) {
            // The code is read at click time, so it reflects whatever is typed when the button is
            // pressed.
            String code = snEditText.getText().toString();
            view.setTag(StringUtils.validSerial(text,code));
            listener.onClick(view);
        }
    }
}
