/*
 * In onCreate it reads the bundled ver_log.json with Gson on the main thread and shows its title.
 * Each version entry becomes one list row: the code, followed by its log lines, each on its own
 * indented bullet line.
 */
package com.renvonia.rc01.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.bean.JsonVerLogBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The version history from assets/ver_log.json: its title, then each version with its log lines,
 * in the file's order.
 */
public class VerListActivity extends AppCompatActivity {
    public JsonVerLogBean verLog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_list);
        try (Reader reader = new InputStreamReader(getAssets().open("ver_log.json"), "UTF-8")) {
            verLog = new Gson().fromJson(reader, JsonVerLogBean.class);
        } catch (IOException e) {
            // A missing or unreadable asset ends the activity with an unchecked exception rather
            // than showing an empty screen.
            throw new IllegalStateException(e);
        }
        ((TextView) findViewById(R.id.verTitleTV)).setText(verLog.tittle);
        ArrayList<String> items = new ArrayList<>();
        for (JsonVerLogBean.Introduction introduction : verLog.introduction) {
            // For example, code "c" with logs "a" and "b" becomes "c\n  - a\n  - b".
            StringBuilder item = new StringBuilder(introduction.code);
            for (String log : introduction.log) {
                item.append("\n  - ").append(log);
            }
            items.add(item.toString());
        }
        ((ListView) findViewById(R.id.verLV)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
