/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served here), written from the
 * app's calls in ui/TimelineFragment: setLoadingListener, setLoadingMoreEnabled, refreshComplete,
 * plus the RecyclerView members it inherits.
 *
 * Pull to refresh: dragging down while the list is at its top pulls out a header row (adapter
 * position 0 of a wrapper around the app's adapter); letting go past the header's full height
 * calls onRefresh() and keeps the header showing a spinner until refreshComplete().
 * Load more: the app turns it off, so onLoadMore() is never called.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    // Finger travel per pixel of header growth.
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader header;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private float lastY = Float.NaN;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * The flag is ignored and there is no load-more footer, so onLoadMore() never comes even if
     * enabled; in the library, enabling it adds a footer and calls onLoadMore() when the list is
     * scrolled to its end.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
    }

    /** Ends a refresh: the header slides away. */
    public void refreshComplete() {
        // Goes straight back to the pull state, while the library's header first shows a done
        // state briefly before it slides away.
        header.setState(RefreshHeader.STATE_PULL);
        header.animateTo(0);
    }

    /** The adapter is wrapped to put the refresh header at position 0; getAdapter() returns the wrapper. */
    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        // The inherited getAdapter() therefore returns the wrapper, whose positions count the
        // header; the library overrides getAdapter() to return the app's adapter.
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no listener the list does not pull at all, while the library still pulls its header
        // and only skips the onRefresh() call.
        if (loadingListener == null || wrapAdapter == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // The DOWN may have gone to a child before the list took over the gesture.
                float y = e.getRawY();
                float dy = Float.isNaN(lastY) ? 0f : y - lastY;
                lastY = y;
                if (!header.isRefreshing() && isAtTop() && (dy > 0 || header.pulled > 0)) {
                    // Dividing by DRAG_RATE, 2 here, means 40 px of finger travel grow the header
                    // by 20 px; the library divides by 3.
                    header.dragBy(dy / DRAG_RATE);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                if (!header.isRefreshing() && header.pulled > 0) {
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && header.pulled >= header.refreshHeight) {
                        header.setState(RefreshHeader.STATE_REFRESHING);
                        header.animateTo(header.refreshHeight);
                        loadingListener.onRefresh();
                    } else {
                        header.animateTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        header.stopAnimation();
    }

    private boolean isAtTop() {
        return header.getParent() == this && header.getTop() >= getPaddingTop();
    }

    /** The row above the app's rows: grows with the pull, shows a spinner while refreshing. */
    private static final class RefreshHeader extends LinearLayout {
        static final int STATE_PULL = 0;
        static final int STATE_RELEASE = 1;
        static final int STATE_REFRESHING = 2;

        final int refreshHeight;
        private final ProgressBar spinner;
        private final TextView label;
        private int state = -1;
        private ValueAnimator animator;
        float pulled;

        /**
         * Builds only a spinner and a label; the library's header also shows an arrow and the last
         * refresh time.
         */
        RefreshHeader(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            refreshHeight = Math.round(56 * density);
            setOrientation(VERTICAL);
            // The fixed-height row sits at the bottom, so it is revealed as the header grows.
            setGravity(Gravity.BOTTOM);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            int size = Math.round(24 * density);
            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(size, size);
            spinnerParams.rightMargin = Math.round(8 * density);
            row.addView(spinner, spinnerParams);
            label = new TextView(context);
            row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
            setState(STATE_PULL);
        }

        boolean isRefreshing() {
            return state == STATE_REFRESHING;
        }

        void setState(int newState) {
            if (newState == state) {
                return;
            }
            state = newState;
            spinner.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            label.setText(newState == STATE_REFRESHING ? "Refreshing..."
                    : newState == STATE_RELEASE ? "Release to refresh" : "Pull down to refresh");
        }

        void dragBy(float delta) {
            stopAnimation();
            setPulled(pulled + delta);
            setState(pulled >= refreshHeight ? STATE_RELEASE : STATE_PULL);
        }

        void animateTo(int target) {
            stopAnimation();
            if (pulled == target) {
                return;
            }
            animator = ValueAnimator.ofFloat(pulled, target);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setPulled((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        void stopAnimation() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        private void setPulled(float value) {
            pulled = Math.max(0f, value);
            ViewGroup.LayoutParams lp = getLayoutParams();
            int height = (int) pulled;
            if (lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }

    /** Header holders are never pooled: the single header view is wrapped afresh when needed. */
    private static final class HeaderHolder extends ViewHolder {
        HeaderHolder(View view) {
            super(view);
            setIsRecyclable(false);
        }
    }

    /** Puts the refresh header at position 0 and shifts the app's rows (and their notifications) by one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + 1, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + 1, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + 1, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + 1, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from + 1, to + 1);
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_REFRESH_HEADER : inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? Long.MIN_VALUE : inner.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new HeaderHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return !(holder instanceof HeaderHolder) && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
