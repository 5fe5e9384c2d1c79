/*
 * Shared fragment base that tracks when a page is really shown and reports its start and end to
 * StatAgent, plus a start event to Analytics. Visibility comes from two sources, the lifecycle
 * (onResume and onPause) and setUserVisibleHint, and both update the userVisible flag so each
 * visible period gives one start and one end. Subclasses supply getPageName. getCachedView
 * memoizes lookups under the fragment's root view, and the cache is cleared when that view is
 * destroyed.
 */
package com.melvenex.beldaro.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.melvenex.beldaro.analytics.StatAgent;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.util.LoadingDialog;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

  private LoadingDialog progressDialog;

  private HashMap viewCache;

  /**
   * Returns null without caching when the fragment has no view, such as before onCreateView or
   * after onDestroyView.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view= (View) this.viewCache.get(id);
    if (view == null) {
      View rootView= this.getView();
      if(rootView==null){
        view= null;
      }else{
        view = rootView.findViewById(id);
        this.viewCache.put(id, view);
      }
    }
    return view;
  }

  protected final LoadingDialog getProgressDialog() {
    return this.progressDialog;
  }

  protected final void setProgressDialog(LoadingDialog progressDialog) {
    this.progressDialog = progressDialog;
  }

  public final void onPageStart() {
    String pageName = this.getPageName();
    StatAgent.INSTANCE.startPage(pageName);
    // The event name is the prefix plus the page name; a page named home gives page_event_home.
    Analytics.trackEvent("page_event_" + pageName);
  }

  public final void onPageEnd() {
    String pageName = this.getPageName();
    StatAgent.INSTANCE.endPage(pageName);
  }

  public abstract String getPageName();

  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views cached against the old root would be stale once the fragment builds a new view.
    this.clearViewCache();
  }

  private boolean userVisible;

  @Override
  public void onPause() {
    super.onPause();
    // Only a page counted as started gets an end, keeping starts and ends paired.
    if (this.userVisible) {
      this.onPageEnd();
    }
    this.userVisible = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // onPause always clears the flag and the flag only becomes true with a true hint, so here they
    // differ only when the hint is true: a visible fragment starts a page on resume, a hidden one
    // does not.
    if (this.userVisible != this.getUserVisibleHint()) {
      this.onPageStart();
    }
    this.userVisible = this.getUserVisibleHint();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Visible and not yet counted starts a page, counted and now hidden ends it, and a repeated
    // call with the same value does nothing.
    if (isVisibleToUser && !this.userVisible) {
      this.onPageStart();
      this.userVisible = true;
    } else if (this.userVisible && !isVisibleToUser) {
      this.onPageEnd();
      this.userVisible = false;
    }
  }
}
