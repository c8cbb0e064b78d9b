/*
 * The entry screen, which gates the app on three runtime permissions. onCreate requests only the
 * ones not yet granted, or goes straight on when none are missing. onRequestPermissionsResult
 * opens the main screen if every result is granted. On the first refusal it shows a dialog that
 * cannot be cancelled, with buttons wired to the two permission listeners. openMain starts the
 * main screen and finishes this one, so Back does not return here.
 */
package com.renvonia.rc01.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.listener.PermissionCancelListener;
import app.ui.listener.PermissionSettingsListener;

import com.renvonia.BTtest.release.R;

import java.util.ArrayList;

/**
 * The launcher: asks for the permissions the jobs need (location to scan, storage for the CSV
 * files), then opens the main screen. A refusal shows permissionDialog.
 */
public class PermissionActivity extends AppCompatActivity {
    public static String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public AlertDialog permissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the permissions not yet granted are collected, so a launch after all have been
        // granted skips the request entirely.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            openMain();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] results) {
        super.onRequestPermissionsResult(requestCode, requested, results);
        // A single denied result is enough to stop here, and the remaining results are not
        // examined.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.NAL_adataview_setting_btn, new PermissionSettingsListener(this))
                        .setNegativeButton(R.string.NAL_adataview_cancel_btn, new PermissionCancelListener(this))
                        .setCancelable(false)
                        .show();
                // Returning keeps openMain from running while the dialog is up.
                return;
            }
        }
        openMain();
    }

    public void openMain() {
        startActivity(new Intent(this, BTClientActivity.class));
        finish();
    }
}
