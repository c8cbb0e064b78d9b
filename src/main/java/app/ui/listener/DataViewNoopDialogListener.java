/*
 * Dialog button listener whose click handler does nothing; the activity argument is not stored.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class DataViewNoopDialogListener implements DialogInterface.OnClickListener {

    //region 构造函数
    public DataViewNoopDialogListener(DataViewActivity act) {
    }

    //endregion

    //region 继承函数

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    //endregion
}
