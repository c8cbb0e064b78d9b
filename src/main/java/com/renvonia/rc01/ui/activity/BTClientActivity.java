/*
 * Runs the main screen: a three-item icon grid that leads to the About screen or into a Bluetooth
 * connect-and-measure flow. Choosing a measuring item checks location services and the adapter,
 * then opens DeviceListActivity; the address it returns is connected on the single-thread executor
 * by a BtConnectRunnable. mhandler turns message codes back into work on the main thread, such as
 * onConnected, which wires the socket streams into the static BluetoothSession and replays the
 * chosen item as a start frame. openDataView later opens the data or debug screen. A
 * BluetoothStateReceiver follows adapter and link changes, and onDestroy tears down the session,
 * the update receivers and the process.
 */
package com.renvonia.rc01.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.rc.main.DebugConfig;
import app.rc.main.adapter.IconGridAdapter;
import app.rc.main.callback.ConnectionCallback;
import app.rc.data.AppConfig;
import app.rc.data.BluetoothSession;
import app.rc.data.ProtocolFrames;
import app.rc.data.RcData;
import app.rc.data.ScreenSize;
import app.linechart.InputDialog;
import app.ui.listener.BtClientClickListener;
import app.ui.listener.BtConnectRunnable;
import app.ui.listener.BtDeviceClickListener;
import app.update.UpdateApp;
import app.update.UpdateCheckCallback;
import app.rc.core.util.Logger;
import app.util.ThreadUtils;
import app.util.AppUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.bean.IconItemBean;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered in onCreate as the session's ConnectionCallback, and as the grid's item-click
 * listener.
 */
public class BTClientActivity extends AppCompatActivity implements ConnectionCallback, AdapterView.OnItemClickListener, View.OnClickListener {
    public AppData appData;
    public TextView titleView;
    public GridView gridView;
    public ArrayList<IconItemBean> iconItems;
    public IconGridAdapter iconAdapter;
    public InputDialog dialog;
    public Context appContext;
    public OrientationEventListener orientationListener;
    public BluetoothStateReceiver receiver;
    /**
     * Null on hardware without Bluetooth; onCreate then shows a toast, and onItemClick skips every
     * adapter call.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set in onActivityResult from the address the device list returns. It feeds the connect toast
     * and the data-view extras, and lets the receiver ignore link drops from other devices.
     */
    public BluetoothDevice remoteDevice = null;
    /**
     * Null means no live connection: onModeSelected returns early on null, and both disconnect and
     * onConnectFailed close it and reset it to null.
     */
    public BluetoothSocket socket = null;
    /**
     * A single worker thread, so connect attempts queue and run one at a time in the order they
     * were requested.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public long lastBackPressTime;
    /**
     * Keeps openDataView from starting a second data screen; it is cleared only when request code
     * 2 returns.
     */
    public boolean dataViewOpened = false;
    /**
     * The grid index last tapped, kept so onConnected can replay it once the socket is ready.
     */
    public int selectedItem = 0;
    /**
     * Each successful applyGridPadding flips this rather than setting it, and onWindowFocusChanged
     * pads only while it is false.
     */
    public boolean paddingApplied = false;
    public String deviceAddress = "";
    public ZLoadingDialog loadingDialog;
    /**
     * One shared session for the whole app, taken from BluetoothSession.Holder in onCreate.
     */
    public static BluetoothSession session;
    /**
     * Set true by startMode and false by onModeSelected just before the start frame is sent.
     */
    public boolean waitingForConfig = false;

    public boolean destroyed = false;
    /**
     * The grid index chosen for the connection, or 3 in debug mode; sendModeCommand uses it as the
     * row of the command tables.
     */
    public static int connectMode;
    /**
     * 0 when channel 0 is enabled and the primary command table is used, 1 when the alternate
     * table is used.
     */
    public static int channelState;

    /**
     * Built with the activity on the main thread, so each message runs its UI work there whatever
     * thread posted it.
     */
    public Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 62 runs onConnected, 63 onConnectFailed, 65 opens the device-address dialog and 66
            // shows the serial-number toast; other codes are ignored.
            switch (msg.what) {
                case 62:
                    onConnected(BTClientActivity.this);
                    break;
                case 63:
                    onConnectFailed(BTClientActivity.this);
                    break;
                case 65:
                    showMessageDialog(BTClientActivity.this);
                    break;
                case 66:
                    showSnSuccessToast(BTClientActivity.this);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after the callback.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast works only while the application class is AppData; the same object is later
        // handed to the session.
        appData = (AppData) getApplicationContext();
        appContext = getApplicationContext();
        appData.offlineMode = false;
        appData.screenSize = new ScreenSize(this);
        // A fresh config is built from this context on each create, and the log below prints what
        // it holds.
        appData.config = new AppConfig(this);
        AppConfig config = appData.config;
        Log.i("Example01RC", new StringBuilder().append("Company:\t").append(config.title).append("\n")
                .append("BlueTooth Address:\t").append(config.device).append("\n")
                .append("LastUpdate Detect Date:\t").append(config.lastUpdate).append("\n")
                .append("S/N Code:\t").append(config.snCode).append("\n")
                .append("Hardware version:\t").append(config.hardwareVersion).append("\n")
                .append("App Installed:\t").append(config.installFlag).append("\n")
                .append("Channel State:\t").append(Arrays.toString(config.channelEnable)).append("\n")
                .append("Cap Param:\t").append(Arrays.toString(config.capParam)).append("\n")
                .append("Chart View Duration:\t").append(config.viewDuration).append("\n")
                .append("Chart Update Frequency:\t").append(config.updateFreq).append("\n")
                .append("Chart Draw Point:\t").append(config.drawCircle).append("\n")
                .append("Measure Tools:\t").append(config.toolsId).append("\n").toString());
        AppData appData = this.appData;
        String updateurl = this.getResources().getString(R.string.NAL_update_url);
        // the update manager is created only once
        if (UpdateApp.instance == null) {
            System.out.println("UpdateManager Init!");
            UpdateApp.updateUrl = updateurl;
            UpdateApp.instance = new UpdateApp(this);
        }
        // Stored on appData so onStart and onDestroy can reach the same manager.
        appData.updateManager = UpdateApp.instance;
        // Prompts for location settings at start-up; onItemClick repeats the check before any
        // device search while not connected.
        if (!AppUtils.isLocationEnabled(this)) {
            showGpsPermissionDialog();
        }
        // Order matters: onItemClick treats index 2 as About, and indexes 0 and 1 become
        // connectMode.
        iconItems = new ArrayList<>();
        iconItems.add(new IconItemBean(getResources().getString(R.string.NAL_amain_r), R.mipmap.ic_r));
        iconItems.add(new IconItemBean(getResources().getString(R.string.NAL_amain_c), R.mipmap.ic_c));
        iconItems.add(new IconItemBean(getResources().getString(R.string.NAL_amain_about), R.mipmap.ic_about));
        iconAdapter = new IconGridAdapter(this, iconItems);

        // Shown while connecting; touching outside cannot close it, so only the dismiss calls in
        // the result and failure paths do.
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE);
        loadingDialog.setLoadingColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        loadingDialog.setHintTextSize(12.0F);
        loadingDialog.setHintTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        loadingDialog.setHintText(getResources().getString(R.string.NAL_amain_connecting));
        loadingDialog.setCanceledOnTouchOutside(false);


        gridView = findViewById(R.id.componentsGV);
        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelection(0);

        titleView = findViewById(R.id.appTittleTV);
        titleView.setOnClickListener(new BtClientClickListener(this));

        TextView debugButton = findViewById(R.id.sn_debug_tv);

        // Registered here for adapter state and ACL link events, and unregistered in onDestroy.
        receiver = new BluetoothStateReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态改变
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开连接
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接
        registerReceiver(receiver, filter);

        session = BluetoothSession.Holder.INSTANCE;
        // Makes this activity the session's callback; the session's data object is sized by the
        // app's channel count.
        session.callback = this;
        AppData sessionData = session.appData = (AppData) getApplicationContext();
        session.rcData = new RcData(sessionData.channelCount);

        // Every orientation event re-runs the padding calculation, which does nothing until the
        // grid has laid out children.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                refreshOrientation(BTClientActivity.this);
            }
        };

        if (orientationListener.canDetectOrientation()) {
            Log.v("Example01RC", "Can detect orientation");
            orientationListener.enable();
        } else {
            Log.v("Example01RC", "Cannot detect orientation");
            orientationListener.disable();
        }

        if (bluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.amain_no_bt), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // With a socket open, the reset frame goes through the session before the socket closes.
        if (socket != null) {
            try {
                session.sendFrame(ProtocolFrames.resetFrame);
                Log.w("Example01RC", "Slave pause send data!");
                socket.close();
            } catch (IOException e) {
                if (DebugConfig.debugMode) {
                    Log.e("Example01RC", Arrays.toString(e.getStackTrace()));
                } else {
                    Logger.log("Example01RC", Arrays.toString(e.getStackTrace()));
                }
            }
        }
        paddingApplied = !paddingApplied;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        System.out.println("Unregister update receiver");
        // Both update receivers are unregistered and every static UpdateApp reference is cleared,
        // so the next onCreate finds instance null and builds a new manager.
        UpdateApp updateManager = appData.updateManager;
        UpdateApp.context.unregisterReceiver(updateManager.updateChecker);
        UpdateApp.context.unregisterReceiver(updateManager.packageReceiver);
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        updateManager.updateChecker = null;
        updateManager.packageReceiver = null;
        UpdateApp.instance = null;
        UpdateApp.activityContext = null;
        UpdateApp.context = null;
        // The session is stopped only when a connection is marked active.
        if (appData.connected) {
            session.stop();
        }

        // Ends the whole process once cleanup is done, so no state outlives this activity.
        System.exit(0);

    }

    @Override
    public void onStart() {
        super.onStart();
        UpdateApp updateManager = appData.updateManager;
        if (null != updateManager) {
            // Starts an update check on a background thread each time the activity becomes
            // visible, when a manager exists.
            ThreadUtils.execute(UpdateApp.context, new UpdateCheckCallback(updateManager, false));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        switch (adapterView.getId()) {
            case R.id.componentsGV:
                // Index 2 is About, and opens without any Bluetooth or location checks.
                if (index == 2) {
                    startActivity(new Intent(BTClientActivity.this, AboutActivity.class));
                } else {
                    // The location prompt blocks a new search only while not connected; an
                    // existing connection goes straight on.
                    if (!AppUtils.isLocationEnabled(this) && !appData.connected) {
                        showGpsPermissionDialog();
                    } else {
                        if (bluetoothAdapter != null) {
                            // If the adapter is off, it is switched on and the receiver's STATE_ON
                            // branch opens the device list; if it is on and unconnected, the list
                            // opens now with request code 1.
                            if (!bluetoothAdapter.isEnabled()) {
                                bluetoothAdapter.enable();
                                Toast.makeText(this, getResources().getString(R.string.amain_open_bt), Toast.LENGTH_LONG).show();
                            } else if (!appData.connected) {
                                Intent serverIntent = new Intent(this, DeviceListActivity.class);
                                startActivityForResult(serverIntent, 1);
                            }
                        }

                        // This runs on every path here, but onModeSelected returns at once while
                        // socket is null, so before connecting it only records the index.
                        selectedItem = index;
                        onModeSelected(selectedItem);
                    }

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press shows a toast; a second within 2000 ms finishes. Example: presses
            // at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just show the toast
            // twice.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.exit_text), Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
            // The back key is consumed either way; every other key returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Child heights are known only once the window has focus after layout, so padding waits
        // for it.
        if (hasFocus && !paddingApplied) {
            applyGridPadding();
        }
    }

    /**
     * Centres the grid's rows vertically with top padding. Example: 3 items 200 px high, 20 px
     * spacing, grid 1000 px: 600 + 40 = 640, (1000 - 640) / 2 = 180 px. When the rows are taller
     * than the grid the difference, and so the padding, is negative.
     */
    public final void applyGridPadding() {
        if (gridView != null && gridView.getChildCount() > 0) {
            int itemCount = iconAdapter.getCount();
            int itemHeight = gridView.getChildAt(0).getHeight();
            int totalViewSpace = itemHeight * itemCount;
            int verticalSpace = gridView.getVerticalSpacing() * (itemCount - 1);
            int totalSize = totalViewSpace + verticalSpace;
            int gridSize = gridView.getHeight();
            int diffSize = gridSize - totalSize;
            int padding = diffSize / 2;
            gridView.setPadding(0, padding, 0, 0);
            paddingApplied = !paddingApplied;
        }
    }

    public static void refreshOrientation(BTClientActivity activity) {
        activity.applyGridPadding();
    }

    /**
     * Stops the session, waits 200 ms, dismisses the loading dialog, then closes and nulls the
     * socket. Errors go to Log in debug mode and to Logger otherwise.
     */
    public static void disconnect(BTClientActivity activity) {
        String logRecord;
        try {
            session.stop();
            Thread.sleep(200L);
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            if (activity.socket != null) {
                activity.socket.close();
                activity.socket = null;
            }
            // Returning here skips the trailing log call, which runs only after a caught
            // exception.
            return;
        } catch (IOException e) {
            if (DebugConfig.debugMode) {
                Log.e("Example01RC", Arrays.toString(e.getStackTrace()));
            } else {
                Logger.log("Example01RC", Arrays.toString(e.getStackTrace()));
            }
            logRecord = Arrays.toString(e.getStackTrace());
        } catch (InterruptedException et) {
            logRecord = Arrays.toString(et.getStackTrace());
            if (DebugConfig.debugMode) {
                Log.e("Example01RC", logRecord);
                return;
            }
        }
        Logger.log("Example01RC", logRecord);
    }

    public static void showSnSuccessToast(BTClientActivity activity) {
        String s = activity.getResources().getString(R.string.sn_success);
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens an InputDialog prefilled with the stored device address. Its button goes to the
     * builder's onSnClick with a BtDeviceClickListener, and the dialog is kept in activity.dialog.
     */
    public static void showMessageDialog(final BTClientActivity activity) {
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.text = activity.deviceAddress;
        String okText = activity.getResources().getString(R.string.NAL_adataview_ok);
        BtDeviceClickListener listener = new BtDeviceClickListener(activity);
        builder.snButton.setText(okText);
        builder.listener = listener;
        builder.snButton.setOnClickListener(builder::onSnClick);
        builder.dialog.setContentView(builder.contentView);
        activity.dialog = builder.dialog;
        activity.dialog.show();
    }

    /**
     * Runs on the main thread for message code 62. It binds the socket's streams into the shared
     * session, with a line reader over the same input stream, before preparing the session.
     */
    public static void onConnected(BTClientActivity activity) {
        String s2;
        try {
            s2 = activity.getResources().getString(R.string.amain_connect_success);
            Toast.makeText(activity, activity.remoteDevice.getName() + " " + s2, Toast.LENGTH_SHORT).show();
            BluetoothSession session = BTClientActivity.session;
            session.inputStream = activity.socket.getInputStream();
            session.reader = new BufferedReader(new InputStreamReader(session.inputStream));
            BTClientActivity.session.outputStream = activity.socket.getOutputStream();
            BTClientActivity.session.prepare();
            // drop bytes already waiting on the stream
            try {
                if (BTClientActivity.session.inputStream != null) {
                    // available() returns the count already buffered without blocking, so only
                    // data waiting at this moment is skipped.
                    BTClientActivity.session.inputStream.skip(BTClientActivity.session.inputStream.available());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Leaving debug mode here makes the replayed selection below send the start frame
            // instead of opening the debug screen.
            if (DebugConfig.debugMode) {
                Toast.makeText(activity, "已退出调试模式", Toast.LENGTH_LONG ).show();
                DebugConfig.debugMode = false;
            }

            activity.onModeSelected(activity.selectedItem);
        } catch (IOException e) {
            if (DebugConfig.debugMode) {
                Log.e("Example01RC", "接收数据失败！");
            } else {
                Logger.log("Example01RC", "接收数据失败！");
            }
        }
    }

    /**
     * Handles message code 63: dismisses the dialog, shows a toast, closes and nulls the socket,
     * and clears the saved device address, writing settings only when an address was stored.
     */
    public static void onConnectFailed(BTClientActivity activity) {
        String connectFail = activity.getResources().getString(R.string.amain_connect_fail);
        try {
            activity.loadingDialog.dismiss();
            Toast.makeText(activity.appContext, connectFail, Toast.LENGTH_SHORT).show();
            activity.socket.close();
            activity.socket = null;
            if (!"".equals(activity.appData.config.device)) {
                activity.appData.config.device = "";
                activity.appData.config.saveSettings();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Opens the device list with request code 1, the code onActivityResult turns into a connect
     * attempt.
     */
    public static void openDeviceList(BTClientActivity activity) {
        Intent serverIntent = new Intent(activity, DeviceListActivity.class);
        activity.startActivityForResult(serverIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The address comes from the "device address" extra; the loading dialog then shows
                // while the connect runnable waits its turn on the executor.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String address = bundle.getString("device address");
                    remoteDevice = bluetoothAdapter.getRemoteDevice(address);
                    loadingDialog.show();
                    executor.execute(new BtConnectRunnable(this));
                } else {
                    loadingDialog.dismiss();
                }
                break;

            // Request code 2 is the data or debug screen returning, which allows openDataView to
            // open it again. Other codes, such as 67 from location settings, are ignored.
            case 2:
                loadingDialog.dismiss();
                dataViewOpened = false;
                break;
        }
    }

    /**
     * Inner class, so it acts on the activity that registered it.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String connectState = null;

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: // 当蓝牙状态发生变化

                    int blueState = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE, 0);

                    // STATE_ON opens the device list and STATE_OFF disconnects; the two in-between
                    // states only log, and any other state returns without logging.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            connectState = "onReceive---------蓝牙正在打开中";

                            break;

                        case BluetoothAdapter.STATE_ON:
                            Log.e("Example01RC", "onReceive---------蓝牙已经打开");
                            openDeviceList(BTClientActivity.this);
                            return;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            connectState = "onReceive---------蓝牙正在关闭中";

                            break;

                        case BluetoothAdapter.STATE_OFF:
                            Log.e("Example01RC", "onReceive---------蓝牙已经关闭");
                            disconnect(BTClientActivity.this);
                            return;

                        default:
                            return;
                    }
                    Log.e("Example01RC", connectState);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // Only the meter's own link counts: its drop stops the session and closes the
                    // socket.
                    if (remoteDevice == null || !remoteDevice.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                        break;
                    }
                    Log.e("Example01RC", StringUtils.getString(BTClientActivity.this, R.string.amain_disconnected));
                    disconnect(BTClientActivity.this);
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Prepares the session on every call, even when the data screen is already open. In debug mode
     * DebugActivity opens instead of DataViewActivity, with the same extras and request code 2.
     */
    public final void openDataView() {
        session.prepare();
        if (!dataViewOpened) {
            dataViewOpened = true;
            Intent intent = null;
            if (!DebugConfig.debugMode) {
                intent = new Intent(BTClientActivity.this, DataViewActivity.class);
            } else {
                intent = new Intent(BTClientActivity.this, DebugActivity.class);
            }
            intent.putExtra("type", appData.toolsId);
            intent.putExtra("deviceName", remoteDevice.getName());
            intent.putExtra("deviceAddr", remoteDevice.getAddress());
            startActivityForResult(intent, 2);
        }

    }

    /**
     * Modes 0 and 1 record themselves as toolsId; mode 0 sends the channel command, mode 1 the
     * stop frame. Any other mode only sets the waiting flag.
     */
    public final void startMode() {
        waitingForConfig = true;
        if (connectMode == 0) {
            appData.toolsId = connectMode;
            // sendModeCommand reads connectMode, here 0, as the row of its command table.
            sendModeCommand();
        } else if (connectMode == 1) {
            appData.toolsId = connectMode;
            session.sendFrame(ProtocolFrames.stopFrame);
        }
    }

    /**
     * Cannot be cancelled, so only a button closes it; the settings button opens location settings
     * with request code 67.
     */
    public final void showGpsPermissionDialog() {

        View deviceListView = LayoutInflater.from(this).inflate(R.layout.dialog_gps_permission, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(BTClientActivity.this);

        builder.setView(deviceListView).setNegativeButton(R.string.NAL_adataview_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(R.string.NAL_adataview_setting_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 67);
            }
        }).setCancelable(false);


        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog buttons exist only after the dialog is shown, so their styling follows
        // show().
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setAllCaps(false);
        negative.setAllCaps(false);
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        positive.setTextColor(color);
        negative.setTextColor(color);
    }

    /**
     * Does nothing without a socket or when the connection is not marked active. In debug mode it
     * forces mode 3 and opens the debug screen; otherwise it clears waitingForConfig and sends the
     * start frame.
     */
    public final void onModeSelected(int mode) {
        if (socket == null) {
            return;
        }
        if (appData.connected) {
            connectMode = mode;
            if (DebugConfig.debugMode) {
                connectMode = 3;
                openDataView();
            } else {
                Log.e("Example01RC", "read rc config...");
                waitingForConfig = false;
                session.sendFrame(ProtocolFrames.startFrame);
            }
        }
    }

    /**
     * Enables channel 0 and disables the rest, then saves. Example: channelCount 4 gives [1, 0, 0,
     * 0]. The array must hold at least channelCount entries.
     */
    public final void resetChannelStates() {
        for (int i = 0; i < appData.channelCount; i++) {
            if (i == 0) {
                appData.config.channelEnable[i] = 1;
            } else {
                appData.config.channelEnable[i] = 0;
            }
        }
        appData.config.saveSettings();
    }

    /**
     * Chooses the table by whether channel 0 is enabled, then indexes it by connectMode and
     * freqIndex. Example: connectMode 0, freqIndex 2, channel 0 enabled sends
     * channelCommands[0][2] and sets channelState to 0.
     */
    public final void sendModeCommand() {
        if (appData.config.channelEnable[0] == 1) {
            channelState = 0;
            session.sendFrame(ProtocolFrames.channelCommands[connectMode][appData.freqIndex]);
        } else {
            channelState = 1;
            session.sendFrame(ProtocolFrames.channelCommandsAlt[connectMode][appData.freqIndex]);
        }

    }

}
