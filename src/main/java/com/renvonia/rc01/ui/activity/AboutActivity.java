/*
 * Shows an about screen with the app version, the hardware version and serial code from the shared
 * app config, an update link, contact text, and whether the update manager has found a newer
 * release. onCreate binds views through the binding class and publishes this activity in
 * UpdateApp.activityContext. onDestroy unbinds and clears that reference, so the static link lasts
 * only while the screen exists. A long press on a value copies it to the clipboard and shows a
 * toast naming its title. Taps open version history, start an update check on a worker thread, or
 * close the screen.
 */
package com.renvonia.rc01.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import app.linechart.ColoredUrlSpan;
import app.update.UpdateApp;
import app.update.UpdateCheckCallback;
import app.util.ThreadUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;

/**
 * 关于界面
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Static and overwritten with the application context on every onCreate.
     */
    public static Context appContext;

    @BindView(R.id.appVersionTv)
    public TextView mAppVersionTv;

    @BindView(R.id.hdVersionTv)
    public TextView mHardwareVersionTv;

    @BindView(R.id.snCodeTv)
    public TextView mSnCodeTv;

    @BindView(R.id.updateLinkTv)
    public TextView mUpdateLinkTv;

    @BindView(R.id.emailInfoTV)
    public TextView mEmailInfoTv;

    @BindView(R.id.phoneInfoTV)
    public TextView mPhoneInfoTv;


    @BindView(R.id.latestTv)
    public TextView latestTv;

    @BindView(R.id.newImg)
    public ImageView newImg;

    @BindView(R.id.appVerTittle)
    public TextView appVerTittleTv;

    @BindView(R.id.hardwareTittle)
    public TextView hardwareTittleTv;

    @BindView(R.id.snCodeTittle)
    public TextView snCodeTittleTv;

    public Unbinder unbinder;
    /**
     * Holds the Application object cast to AppData; the cast throws ClassCastException unless the
     * app's application class is AppData.
     */
    public AppData appData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        appContext = getApplicationContext();

        // Must follow setContentView so the ids exist; every @BindView field stays null until this
        // returns.
        unbinder = ButterKnife.bind(this);

        appData = (AppData)getApplicationContext();
        // Lets the update code reach this screen; onDestroy sets it back to null.
        UpdateApp.activityContext = this;

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        String strUpdateInfo = getResources().getString(R.string.NAL_update_info);
        String strUpdateLink = getResources().getString(R.string.NAL_update_url);

        SpannableString spanUpdateLink = new SpannableString(strUpdateInfo);
        // The span covers the whole info text, index 0 to its length, so the entire string links
        // to the URL; the movement method set below is what makes the span respond to taps.
        spanUpdateLink.setSpan(new ColoredUrlSpan(strUpdateLink, ContextCompat.getColor(this, R.color.colorPrimary), false), 0, strUpdateInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mUpdateLinkTv.setTypeface(typeface);
        mUpdateLinkTv.getPaint().setAntiAlias(true);
        mUpdateLinkTv.setText(spanUpdateLink);
        mUpdateLinkTv.setMovementMethod(LinkMovementMethod.getInstance());


        mPhoneInfoTv.setTypeface(typeface);
        // setFlags replaces every paint flag, which also drops anti-aliasing, so anti-aliasing is
        // switched back on right after.
        mPhoneInfoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPhoneInfoTv.getPaint().setAntiAlias(true);

        mEmailInfoTv.setTypeface(typeface);
        mEmailInfoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mEmailInfoTv.getPaint().setAntiAlias(true);


        String strAppVer = StringUtils.versionName(this);
        mAppVersionTv.setTypeface(typeface);
        mAppVersionTv.setText(String.format("V%s", strAppVer));

        String strHardwareVer = appData.config.hardwareVersion;

        // "".equals also accepts null without throwing; an empty value shows as V0.0.0, while null
        // would show as Vnull.
        if("".equals(strHardwareVer))
            strHardwareVer = "0.0.0";

        mHardwareVersionTv.setTypeface(typeface);
        mHardwareVersionTv.setText(String.format("V%s", strHardwareVer));

        String strSnCode = appData.config.snCode;

        // An empty serial is shown as thirteen zeros; the length comes from this literal only.
        if("".equals(strSnCode))
            strSnCode = "0000000000000";

        mSnCodeTv.setText(strSnCode);


        // Read once at creation, so the screen shows the flag as it stood when opened.
        if(appData.updateManager.updateFound)
        {
            latestTv.setVisibility(View.GONE);
            newImg.setVisibility(View.VISIBLE);
        }
        else
        {
            latestTv.setVisibility(View.VISIBLE);
            newImg.setVisibility(View.GONE);
        }

    }


    @OnLongClick({R.id.appVersionTv, R.id.hdVersionTv, R.id.snCodeTv})
    public boolean onLongClick(View view) {

        String mTittleStr = "";
        // All three registered ids are TextViews, which the binding class checks, so the cast
        // holds.
        TextView _temp = (TextView)view;

        switch (view.getId())
        {
            case R.id.appVersionTv:
                mTittleStr = appVerTittleTv.getText().toString();
                break;

            case R.id.hdVersionTv:
                mTittleStr = hardwareTittleTv.getText().toString();
                break;

            case R.id.snCodeTv:
                mTittleStr = snCodeTittleTv.getText().toString();
                break;
        }
        String mInfoStr = _temp.getText().toString();
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the shown text as is, including the V prefix, for example V1.2.3.
        cmb.setPrimaryClip(ClipData.newPlainText(null, mInfoStr));

        Toast.makeText(this, mTittleStr + " " + getResources().getString(R.string.info_copy_succ),
                Toast.LENGTH_LONG).show();
        // The binding listener ignores this value and returns false itself.
        return false;
    }

    @OnClick({R.id.historyLinkTv, R.id.updateBtn,R.id.backTv})
    public void onClick(View view) {


        switch (view.getId())
        {
            case R.id.historyLinkTv:
            {
                Intent mIntent = new Intent(this, VerListActivity.class);
                startActivity(mIntent);
            }
            break;

            case R.id.updateBtn:
                // Runs the check on a worker thread so the UI thread is not blocked.
                ThreadUtils.execute(UpdateApp.context, new UpdateCheckCallback(appData.updateManager, true));
                break;

            case R.id.backTv:
                finish();
                break;
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears bound fields and listeners; a second call would throw, so this must run once
        // only.
        unbinder.unbind();
        UpdateApp.activityContext = null;
    }

}
