/*
 * A device picker. onCreate fills the list with bonded devices and starts discovery, and a
 * receiver adds each device found as it arrives. Each row is the device's name and address on two
 * lines, and duplicates are skipped. onDestroy cancels discovery and unregisters the receiver,
 * undoing what onCreate set up.
 */
package com.renvonia.rc01.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvonia.BTtest.release.R;

/**
 * Lists the paired devices and those that discovery finds. A tap returns the device's address
 * under the "device address" extra.
 */
public class DeviceListActivity extends AppCompatActivity {
    /**
     * getDefaultAdapter returns null on a device without Bluetooth; then nothing is listed and
     * discovery is skipped.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public ArrayAdapter<String> devices;

    public final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for ACTION_FOUND, so this extra holds the found
            // device.
            addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        devices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.deviceLV);
        listView.setAdapter(devices);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String item = devices.getItem(position);
            // The address is the item's last line.
            setResult(RESULT_OK, new Intent().putExtra("device address", item.substring(item.lastIndexOf('\n') + 1)));
            finish();
        });
        // Registered before discovery starts, so no ACTION_FOUND broadcast is missed.
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                addDevice(device);
            }
            bluetoothAdapter.startDiscovery();
        }
    }

    public void addDevice(BluetoothDevice device) {
        // A null name gives the text "null" before the newline, and the address after the last
        // newline stays intact for the click handler.
        String item = device.getName() + "\n" + device.getAddress();
        // getPosition compares with equals, so a device that is both bonded and found by discovery
        // is listed once.
        if (devices.getPosition(item) < 0) {
            devices.add(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver(foundReceiver);
    }
}
