/*
 * Connects AboutActivity's annotated fields and handlers to the views under the given root. Each
 * view is looked up by id, checked against its expected class and stored in the activity, and
 * clickable views get a listener that forwards to onLongClick or onClick. Views that carry
 * listeners are also kept here so unbind can detach them. unbind clears the activity's fields and
 * then the listeners, and can succeed only once; the activity calls it in onDestroy.
 */
package com.renvonia.rc01.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvonia.BTtest.release.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  public AboutActivity target;

  public View appVersionView;

  public View hdVersionView;

  public View snCodeView;

  public View historyLinkView;

  public View updateBtnView;

  public View backView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with an error whose
   * text names the field or method.
   */
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.appVersionTv, "field 'mAppVersionTv' and method 'onLongClick'");
    target.mAppVersionTv = Utils.castView(view, R.id.appVersionTv, "field 'mAppVersionTv'", TextView.class);
    appVersionView = view;
    // Any View can take this listener, but the activity casts the view to TextView, which the
    // castView check above guarantees.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        // Returns false whatever the handler gives, so the long press is reported as not consumed.
        return false;
      }
    });
    view = Utils.findRequiredView(source, R.id.hdVersionTv, "field 'mHardwareVersionTv' and method 'onLongClick'");
    target.mHardwareVersionTv = Utils.castView(view, R.id.hdVersionTv, "field 'mHardwareVersionTv'", TextView.class);
    hdVersionView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return false;
      }
    });
    view = Utils.findRequiredView(source, R.id.snCodeTv, "field 'mSnCodeTv' and method 'onLongClick'");
    target.mSnCodeTv = Utils.castView(view, R.id.snCodeTv, "field 'mSnCodeTv'", TextView.class);
    snCodeView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return false;
      }
    });
    view = Utils.findRequiredView(source, R.id.historyLinkTv, "field 'mHistoryLinkTv' and method 'onClick'");
    // only checks the view type; the activity keeps no field for it
    Utils.castView(view, R.id.historyLinkTv, "field 'mHistoryLinkTv'", TextView.class);
    historyLinkView = view;
    // The debouncing listener drops a tap that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUpdateLinkTv = Utils.findRequiredViewAsType(source, R.id.updateLinkTv, "field 'mUpdateLinkTv'", TextView.class);
    target.mEmailInfoTv = Utils.findRequiredViewAsType(source, R.id.emailInfoTV, "field 'mEmailInfoTv'", TextView.class);
    target.mPhoneInfoTv = Utils.findRequiredViewAsType(source, R.id.phoneInfoTV, "field 'mPhoneInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onClick'");
    // The update control is a TableRow, not a TextView; changing its type in the layout must be
    // matched here.
    Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", TableRow.class);
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backTv, "field 'backTv' and method 'onClick'");
    Utils.castView(view, R.id.backTv, "field 'backTv'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.latestTv = Utils.findRequiredViewAsType(source, R.id.latestTv, "field 'latestTv'", TextView.class);
    target.newImg = Utils.findRequiredViewAsType(source, R.id.newImg, "field 'newImg'", ImageView.class);
    target.appVerTittleTv = Utils.findRequiredViewAsType(source, R.id.appVerTittle, "field 'appVerTittleTv'", TextView.class);
    target.hardwareTittleTv = Utils.findRequiredViewAsType(source, R.id.hardwareTittle, "field 'hardwareTittleTv'", TextView.class);
    target.snCodeTittleTv = Utils.findRequiredViewAsType(source, R.id.snCodeTittle, "field 'snCodeTittleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Calling unbind twice throws here instead of failing later on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call trips the guard above.
    this.target = null;

    target.mAppVersionTv = null;
    target.mHardwareVersionTv = null;
    target.mSnCodeTv = null;
    target.mUpdateLinkTv = null;
    target.mEmailInfoTv = null;
    target.mPhoneInfoTv = null;
    target.latestTv = null;
    target.newImg = null;
    target.appVerTittleTv = null;
    target.hardwareTittleTv = null;
    target.snCodeTittleTv = null;

    // Listeners are removed so these views stop holding objects that reach the activity through
    // target.
    appVersionView.setOnLongClickListener(null);
    appVersionView = null;
    hdVersionView.setOnLongClickListener(null);
    hdVersionView = null;
    snCodeView.setOnLongClickListener(null);
    snCodeView = null;
    historyLinkView.setOnClickListener(null);
    historyLinkView = null;
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
