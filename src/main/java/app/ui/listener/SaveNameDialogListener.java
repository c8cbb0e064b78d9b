/*
 * Confirm handler of the save-name dialog that reads the name typed in the sname field of the
 * given view. It then saves the data under that name through DataViewActivity.saveData.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.ui.activity.DataViewActivity;

public class SaveNameDialogListener implements DialogInterface.OnClickListener {

    public final DataViewActivity activity;

    public final View view;

    //region 构造函数
    public SaveNameDialogListener(DataViewActivity act, View v) {
        activity = act;
        view = v;
    }

    //endregion

    //region 继承函数

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = ((EditText) view.findViewById(R.id.sname)).getText().toString();
        // When StringUtils.isNotBlank rejects the text, the method returns and nothing is saved.
        if (!StringUtils.isNotBlank(text)) {
            return;
        }
        DataViewActivity.saveData(activity, text, true);
    }

    //endregion
}
