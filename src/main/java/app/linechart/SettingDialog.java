/*
 * Builds a settings dialog anchored to the screen bottom and fills its controls from the saved
 * configuration in AppData. The controls are tool, update-frequency and baseline radio buttons and
 * a single-channel box. When the stored serial names eight channels, eight channel boxes are added
 * in two rows of four. Each channel box carries its channel number as a tag, which indexes
 * config.channelEnable when its state is written back. Switching between single and multi mode
 * sends a protocol frame over the Bluetooth session only while connected. The host must be a
 * DataViewActivity, since several methods cast it.
 */
package app.linechart;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.rc.core.callback.ActivityHost;

import app.rc.data.ProtocolFrames;
import app.util.StringUtils;

import com.google.android.flexbox.FlexboxLayout;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.ui.activity.BTClientActivity;
import com.renvonia.rc01.ui.activity.DataViewActivity;

public class SettingDialog {
    /**
     * MODE_SINGLE and MODE_MULTI are the values switchMode passes to the host's setMode.
     */
    final int MODE_SINGLE = 0;
    final int MODE_MULTI = 1;
    public Context context;
    public AppData appData;
    public ActivityHost host;
    public Dialog dialog;
    public View rootView;
    public EditText durationEdit;
    public FlexboxLayout channelLayout, channelsLayout0, channelsLayout1;
    public CheckBox singleCheckBox, allCheckBox;
    public RadioGroup freqGroup, toolsGroup, dcGroup;
    public RadioButton[] freqButtons = new RadioButton[3];
    public RadioButton[] dcButtons = new RadioButton[2];
    public RadioButton[] toolButtons = new RadioButton[2];
    public LinearLayout multiChLayout, offsetPanel;
    public RelativeLayout toolsLayout;
    public ImageButton offsetControlBtn;

    public boolean multiChannelMode = false;
    /**
     * Number of boxes in multi-channel mode; setAllChannels walks it as two rows of four and
     * copies it into checkedCount.
     */
    public int channelCount = 8;
    /**
     * Counts ticked multi-channel boxes; once it reaches channelCount the select-all box is
     * ticked.
     */
    public int checkedCount;
    /**
     * This one LayoutParams instance is handed to every box made by createChannelBox, so all boxes
     * share it.
     */
    public FlexboxLayout.LayoutParams channelBoxParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    public SettingDialog(Context context, ActivityHost host){
        this.context = context;
        this.host = host;
        dialog = new Dialog(context, R.style.Theme_dialog);
        rootView = View.inflate(context, R.layout.dialog_setting, null);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        // The window sits at the screen bottom, spans its full width and grows only to the content
        // height.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The cast requires the application object to be an AppData; the shared config and
        // connection flag are read from it throughout.
        appData = (AppData) context.getApplicationContext();
        
        durationEdit = dialog.findViewById(R.id.durationEdit);
        
        LinearLayout singleChLayout = dialog.findViewById(R.id.singleChLayout);
        multiChLayout = dialog.findViewById(R.id.multiChLayout);
        LinearLayout freqLayout = dialog.findViewById(R.id.freqLayout);
        toolsLayout = dialog.findViewById(R.id.toos_layout);
        offsetPanel = dialog.findViewById(R.id.offset_control_panel);
        offsetControlBtn = dialog.findViewById(R.id.offset_panel_control_btn);

        toolsGroup = dialog.findViewById(R.id.tools_rg);
        // The group may hold at most two children, as toolButtons has two slots; each button's tag
        // is its index.
        int buttonCount = toolsGroup.getChildCount();
        for (int i = 0; i < buttonCount; i++){
            toolButtons[i] = (RadioButton) toolsGroup.getChildAt(i);
            toolButtons[i].setTag(i);
            // The button matching the saved tool id starts checked, and that id is saved again.
            if (appData.config.toolsId == i){
                toolButtons[i].setChecked(true);
                appData.config.toolsId = i;
                appData.config.saveSettings();
            }
            toolButtons[i].setOnClickListener(new ItemIndexClickListener(this));
        }

        if (dialog != null){
            channelLayout = dialog.findViewById(R.id.channelLayout);
            channelsLayout0 = dialog.findViewById(R.id.channelsLayout0);
            channelsLayout1 = dialog.findViewById(R.id.channelsLayout1);

            // 多通道标志
            allCheckBox = dialog.findViewById(R.id.allCheckBox);
            allCheckBox.setOnClickListener(new SelectAllCheckListener(this));

            // 初始化单通道checkbox ，状态获取appData
            singleCheckBox = createChannelBox(0,"Single");
            // Tool buttons are enabled only in single mode. setSingleMode is called in both cases
            // to resend the mode frame; while disconnected it changes nothing.
            if(singleCheckBox.isChecked()){
                for(RadioButton b :toolButtons) b.setEnabled(true);
                setSingleMode(true);
            }else{
                for(RadioButton b:toolButtons) b.setEnabled(false);
                setSingleMode(false);
            }
            singleCheckBox.setOnClickListener(new ItemCheckListener(this));
            channelLayout.addView(singleCheckBox);

            // 多通道根据snCode 第8、9位判断 1 or 8
            int snLen = 13;
            // Only a 13-character serial is checked, and substring(7, 9) takes its 8th and 9th
            // characters. "01" hides the multi-channel row and "08" builds channels 1 to 8. Any
            // other pair leaves the row shown but empty.
            if(appData.config.snCode != null && appData.config.snCode.length() == snLen){
                switch (appData.config.snCode.substring(7,9)){
                    case "01":  // 一通道机器
                        multiChLayout.setVisibility(View.GONE);
                        break;
                    case "08" : // 8通道
                        multiChannelMode = true;
                        for (int i = 0; i < channelCount; i++) {
                            int ch = i+1;
                            // Channel i+1 gets key i+1, so channels use channelEnable[1..8]. i =
                            // 0..3 fill the first row with channels 1 to 4, and the rest fill the
                            // second row with 5 to 8.
                            CheckBox item = createChannelBox(ch, ch+"");
                            if(item.isChecked()) checkedCount++;
                            // The check runs after each box, so the select-all box is ticked only
                            // once all eight saved flags are 1.
                            if(checkedCount == channelCount) allCheckBox.setChecked(true);
                            item.setOnClickListener(new ItemSelectCheckListener(this));
                            if(i < 4) channelsLayout0.addView(item);
                            else channelsLayout1.addView(item);
                        }
                        break;
                }
            }
        }

        // 设置时间间隔
        freqGroup = dialog.findViewById(R.id.freqRBGroup);
        // Three frequency buttons are expected. The saved index sets the host's update interval
        // and appData.freqIndex, which switchMode uses to pick a frame column. setSingleMode above
        // has already run with the freqIndex held before this point.
        for (int i = 0; i < 3; i++){
            freqButtons[i] = (RadioButton) freqGroup.getChildAt(i);
            freqButtons[i].setTag(i);
            if (appData.config.updateFreq == i){
                freqButtons[i].setChecked(true);
                ((DataViewActivity)host).setUpdateInterval(i);
                appData.config.updateFreq = i;
                appData.freqIndex = i;
            }
            freqButtons[i].setOnClickListener(new OffsetValueClickListener(this));
        }

        // 显示隐藏基线
        dcGroup = dialog.findViewById(R.id.dcRG);
        // Baseline buttons are tagged 0 and 1. The saved drawCircle value checks one of them and
        // applies it, and in applyDcMode a value of 0 turns circles on.
        for (int i = 1; i >= 0; i--){
            dcButtons[i] = (RadioButton) dcGroup.getChildAt(i);
            dcButtons[i].setTag(i);
            if (appData.config.drawCircle == i){
                dcButtons[i].setChecked(true);
                applyDcMode(i);
            }
            dcButtons[i].setOnClickListener(new ValueTagClickListener(this));
        }

        // Both run modes start with the tools bar and offset panel hidden; in a non-zero mode the
        // offset toggle button is also hidden and shows a down arrow.
        if (appData.runMode == 0){
            toolsLayout.setVisibility(View.GONE);
            offsetPanel.setVisibility(View.GONE);
        } else {
            toolsLayout.setVisibility(View.GONE);   // 工具栏默认隐藏
            offsetPanel.setVisibility(View.GONE);   // 默认偏移编辑面板隐藏
            offsetControlBtn.setVisibility(View.GONE);
            offsetControlBtn.setImageResource(R.mipmap.ic_downarrow);   // 偏移控制收缩按钮
        }

        // 关闭对话框事件
        dialog.setOnDismissListener(new CountInputDismissListener(this));

        // Save按钮
        View saveBtn =  dialog.findViewById(R.id.saveTV);
		// Save goes through DialogCloseClickListener; dismissal by any route also reaches the
		// dismiss listener set above.
		saveBtn.setOnClickListener(new DialogCloseClickListener(this));
        showDuration();
    }

    // 未连接时撤销勾选并提示，返回是否已撤销
    public static boolean checkConnected(SettingDialog settingDialog, CheckBox box) {
        // A click has already toggled the box, so while disconnected its state is flipped back: a
        // box ticked offline ends unticked and a toast explains why. Returns true when it undid
        // the click.
        if (!settingDialog.appData.connected) {
            box.setChecked(!box.isChecked());
            Context context = settingDialog.context;
            Toast.makeText(context, StringUtils.getString(context, R.string.amain_disconnected), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    // 全选或全不选多通道
    public static void setAllChannels(SettingDialog settingDialog, boolean checked) {
        // Four slots per row cover the eight channels; getChildAt returns null for a slot that
        // holds no box.
        for (int i = 0; i < 4; i++) {
            CheckBox box0 = (CheckBox) settingDialog.channelsLayout0.getChildAt(i);
            CheckBox box1 = (CheckBox) settingDialog.channelsLayout1.getChildAt(i);
            // The rows are empty when the serial names neither one nor eight channels.
            if (box0 != null) settingDialog.updateChannelState(box0, checked);
            if (box1 != null) settingDialog.updateChannelState(box1, checked);
        }
        // checkedCount is set from the requested state rather than counted from the boxes.
        if (checked) {
            settingDialog.checkedCount = settingDialog.channelCount;
        } else {
            settingDialog.checkedCount = 0;
        }
        settingDialog.allCheckBox.setChecked(checked);
    }

    public final void showDuration() {
        // viewDuration must not be null; the cursor is put after its last character.
        String str = appData.config.viewDuration;
        durationEdit.setText(str);
        durationEdit.setSelection(str.length());
    }

    public final void applyDcMode(int mode) {
        // Every dataset in the 3 by appData.channelCount entries grid shows circles only in mode
        // 0. The chart is then refreshed and the mode kept in config.
        LineChartView controller = ((DataViewActivity)host).chartController;
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < appData.channelCount; k++) {
                controller.entries[i][k].setDrawCircles(mode == 0);
            }
        }
        controller.refreshChart();
        appData.config.drawCircle = mode;
    }

    // 切换单通道/多通道模式
    public final boolean setSingleMode(boolean checked) {
        // The box and config change only when switchMode reports a connection; otherwise both stay
        // as they were and false is returned.
        if (switchMode(checked)) {
            updateChannelState(singleCheckBox, checked);
            return true;
        }
        return false;
    }

    public final boolean switchMode(boolean checked) {
        // While disconnected no mode change or frame is sent and false is returned.
        if (!appData.connected) return false; // 如果断开连接
        if (checked) {
            ((DataViewActivity) host).setMode(MODE_SINGLE); // Set to single
            BTClientActivity.channelState = 0;    // 0-single;1-multi
            // Single mode takes its frame from channelCommands and multi mode from
            // channelCommandsAlt, indexed first by connection mode and then by frequency index.
            // For example, connectMode 1 and freqIndex 2 select [1][2].
            BTClientActivity.session.sendFrame(
                    ProtocolFrames.channelCommands[BTClientActivity.connectMode][appData.freqIndex]);
        } else {
            ((DataViewActivity) host).setMode(MODE_MULTI); // Set to multi
            BTClientActivity.channelState = 1;    // 0-single;1-multi
            BTClientActivity.session.sendFrame(
                    ProtocolFrames.channelCommandsAlt[BTClientActivity.connectMode][appData.freqIndex]);
        }
        return true;
    }

    // Helper: 创建CheckBox
    public final CheckBox createChannelBox(int key, String content){
        CheckBox item = new CheckBox(context);
        item.setText(content);
        item.setTextSize(12);
        item.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        item.setPadding(5, 5, 5, 5);
        // key must be a valid index into channelEnable: 0 for the single box, 1 to 8 for channel
        // boxes. The tag keeps the key for updateChannelState.
        item.setChecked(appData.config.channelEnable[key] == 1);
        item.setTag(key);
        // The margin is written into the shared params object, so it applies to every box.
        channelBoxParams.rightMargin = 37;
        item.setLayoutParams(channelBoxParams);
        return item;
    }

    // Helper：更新通道选中状态，更新图track控制
    public final void updateChannelState(CheckBox item, boolean value) {
        item.setChecked(value);
        // The tag must be an Integer, as createChannelBox sets it. It selects the channelEnable
        // slot, which gets 1 when checked and 0 otherwise, before the host rebuilds its channel
        // layout.
        int key = (int)item.getTag();
        appData.config.channelEnable[key] = (item.isChecked()?1:0);
        ((DataViewActivity)host).updateChannelLayout();
    }

}
