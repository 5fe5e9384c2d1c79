/*
 * Shared base for screens. onCreate sets up the immersive status bar, has the router inject
 * navigation extras, and creates a fresh LoadingDialog that subclasses reach through
 * getProgressDialog. The snackbar helpers look up the view with id container and show a TSnackbar
 * there. findCachedView memoizes findViewById per id. Pause and resume report the page to
 * Analytics, and onDestroy releases the status-bar setup made in onCreate.
 */
package com.melvenex.beldaro.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.gyf.barlibrary.ImmersionBar;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.util.LoadingDialog;
import com.melvenex.beldaro.util.Router;
import com.melvenex.beldaro.widget.topsnackbar.TSnackbar;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

  /**
   * Throws instead of returning null, so a call before onCreate has assigned the dialog fails at
   * once rather than later.
   */
  protected final LoadingDialog getProgressDialog() {
    LoadingDialog dialog = this.progressDialog;
    if (dialog == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProgressDialog");
    }
    return dialog;
  }

  protected LoadingDialog progressDialog;

  public final void showMessage(int res) {
    String string = this.getString(res);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(res)");
    this.showSnackbar(string);
  }

  protected final void setProgressDialog(LoadingDialog p) {
    Intrinsics.checkParameterIsNotNull(p, "<set-?>");
    this.progressDialog = p;
  }

  public final void showSnackbar(String text) {
    Intrinsics.checkParameterIsNotNull(text, "text");
    ViewGroup viewById = (ViewGroup)this.findViewById(R.id.container);
    // A layout without a container view gets no snackbar and no error; the text is simply dropped.
    if (null != viewById) {
      TSnackbar.make(viewById, text, -1).show();
    }
  }

  public final void showSnackbar(String text, int duration) {
    Intrinsics.checkParameterIsNotNull(text, "text");
    ViewGroup viewById = (ViewGroup)this.findViewById(R.id.container);
    if (null != viewById) {
      // Created with -1 as its duration, then given the caller's duration, which replaces it
      // before show.
      TSnackbar snackbar = TSnackbar.make(viewById, text, -1);
      snackbar.setDuration(duration).show();
    }
  }

  private HashMap viewCache;

  /**
   * A null lookup result is stored too, but a stored null reads as a miss, so that id is searched
   * again on every call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View)this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Called before super.onCreate, so the bar setup comes ahead of the superclass's own creation
    // steps.
    ImmersionBar.with(this).init();
    super.onCreate(bundle);
    Router.INSTANCE.injectActivity(this);
    this.progressDialog = new LoadingDialog();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ImmersionBar.with(this).destroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Analytics.onPagePause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.onPageResume(this);
  }

}
