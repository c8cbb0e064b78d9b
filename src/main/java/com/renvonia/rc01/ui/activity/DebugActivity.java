/*
 * Shows debug text sent as broadcasts in a list. A receiver registered in onStart for the
 * "rev_data" action appends each intent's "DEBUG" string, but only while capture is on. The start
 * and stop buttons toggle capture, clear empties the list, and back clears it, stops capture and
 * finishes. BTClientActivity opens this screen in place of DataViewActivity when in debug mode.
 */
package com.renvonia.rc01.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.rc.main.adapter.LogListAdapter;

import com.renvonia.BTtest.release.R;

import java.util.ArrayList;

public class DebugActivity extends AppCompatActivity implements View.OnClickListener{
    public ListView listView;
    /**
     * Shared with the adapter; each change must be followed by notifyDataSetChanged to appear on
     * screen.
     */
    public  ArrayList<String> logLines = new ArrayList<>();
    public LogListAdapter logAdapter;
    public DebugReceiver debugReceiver;
    /**
     * Off by default, so nothing is recorded until the start button is pressed.
     */
    public boolean capturing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        listView = findViewById(R.id.debugLV);
        logAdapter = new LogListAdapter(this, logLines);
        listView.setAdapter(logAdapter);
        Button startBtn = findViewById(R.id.debugStartBtn);
        Button stopBtn = findViewById(R.id.debugStopBtn);
        Button clearBtn = findViewById(R.id.debugClearBtn);
        Button backBtn = findViewById(R.id.debugBackBtn);
        startBtn.setOnClickListener(DebugActivity.this);
        stopBtn.setOnClickListener(DebugActivity.this);
        clearBtn.setOnClickListener(DebugActivity.this);
        backBtn.setOnClickListener(DebugActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(debugReceiver != null){
            unregisterReceiver(debugReceiver);
            debugReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from registering twice; the receiver stays
        // registered through onStop until onDestroy.
        if(debugReceiver == null){
            debugReceiver = new DebugReceiver();
            IntentFilter filter = new IntentFilter("rev_data");
            // 注册广播
            registerReceiver(debugReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.debugStartBtn:
                capturing = true;
                break;
            case R.id.debugStopBtn:
                capturing = false;
                break;
            case R.id.debugClearBtn:
                // An empty list is left alone, which avoids a pointless refresh.
                if(logLines.size() > 0){
                    logLines.clear();
                    logAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.debugBackBtn:
                if(logLines.size() > 0){
                    logLines.clear();
                    logAdapter.notifyDataSetChanged();
                }
                capturing = false;
                finish();
                break;
        }
    }

    public class DebugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("DEBUG");
            // Broadcasts that arrive while capture is off are dropped, not buffered.
            if(capturing){
                logLines.add(msg);
                logAdapter.notifyDataSetChanged();
            }
        }
    }
}
