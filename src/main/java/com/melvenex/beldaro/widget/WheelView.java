/*
 * Keeps a scroll position in pixels, offset. moveTo derives the centred item from it, and onDraw
 * places every row from it. Drags change offset directly. On release, startSettling aims a
 * Scroller at a whole item, and the posted settleStep feeds each Scroller frame into moveTo until
 * settle pins the item and reports it. onItemScrolled fires whenever the centred item changes;
 * onItemSelected fires only from settle.
 */
package com.melvenex.beldaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker for a list of strings.
 * 1. The centred item is drawn larger and darker, VISIBLE_EACH_SIDE items show above and below.
 * 2. Drags and flings always come to rest exactly on an item, then onItemSelected is called.
 * 3. setData starts at index 0 and calls no listener.
 */
public class WheelView extends View {

    /** Receives the centred item: while the wheel moves, and once it comes to rest. */
    public interface OnSelectListener {
        /**
         * Called from settle, once the wheel rests on an item.
         */
        void onItemSelected(int id, String text);

        /**
         * Called each time a different item becomes centred while the wheel moves, possibly
         * several times in one gesture.
         */
        void onItemScrolled(int id, String text);
    }

    /**
     * Sets the measured height and the distance at which rows fade out completely.
     */
    private static final int VISIBLE_EACH_SIDE = 2;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;
    /**
     * Length of a snap animation in milliseconds.
     */
    private static final int SNAP_DURATION = 200;

    private final List<String> items = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * 44 dp rounded to whole pixels: the distance between row centres and one item's step of
     * offset. At density 3 it is 132 px.
     */
    private final int itemHeight;
    private final float textSizeSelected;
    private final float textSizeNormal;

    private OnSelectListener listener;
    private VelocityTracker velocityTracker;
    // Pixels scrolled from item 0; item i is centred when offset == i * itemHeight.
    private int offset;
    /**
     * Always equals indexAt(offset) after setData or moveTo. moveTo compares against it to detect
     * a change.
     */
    private int centredIndex;
    private float lastY;
    private float downY;
    /**
     * Becomes true once the finger passes the slop. Only then do moves scroll and release settle.
     */
    private boolean dragging;

    // Steps the Scroller once per frame. Posted instead of using computeScroll so it does not
    // depend on the view being drawn.
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time, so getCurrY is this frame's position.
            boolean running = scroller.computeScrollOffset();
            moveTo(scroller.getCurrY());
            // On the last frame the Scroller reports finished, so settle runs once, on the landing
            // item.
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, dm));
        textSizeSelected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, dm);
        textSizeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Replaces the items and jumps back to index 0 without calling the listener. */
    public void setData(List<String> data) {
        // Stopped first, so a pending settleStep cannot report an index from the old list.
        stopMotion();
        items.clear();
        // A null list leaves the wheel empty.
        if (data != null) {
            items.addAll(data);
        }
        offset = 0;
        centredIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content shows 2 * VISIBLE_EACH_SIDE + 1 rows, three item heights wide.
        int rows = 2 * VISIBLE_EACH_SIDE + 1;
        // At itemHeight 88 px this gives 440 px of rows plus padding. resolveSize takes the
        // smaller of this and an at-most limit, or the spec size when it is exact.
        int height = itemHeight * rows + getPaddingTop() + getPaddingBottom();
        int width = itemHeight * 3 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres are measured inside the padding. Row i sits i item heights below centreY, minus
        // offset.
        float centreX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centreY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        // The range covers three rows on each side, not two, because centredIndex can be up to
        // half a row off centre. Row centredIndex ± 3 can then sit 2.5 rows away and still show
        // faintly.
        int first = Math.max(0, centredIndex - VISIBLE_EACH_SIDE - 1);
        // With an empty list last is -1, so the loop draws nothing.
        int last = Math.min(items.size() - 1, centredIndex + VISIBLE_EACH_SIDE + 1);
        for (int i = first; i <= last; i++) {
            float y = centreY + i * itemHeight - offset;
            // 0 on the centre line, 1 one item away; the text is gone at VISIBLE_EACH_SIDE + 1.
            float distance = Math.abs(y - centreY) / itemHeight;
            // A row one item away gets fade 2/3, giving alpha 170. At three items away fade is 0
            // and the row is skipped.
            float fade = 1f - distance / (VISIBLE_EACH_SIDE + 1);
            if (fade <= 0f) {
                continue;
            }
            float near = Math.max(0f, 1f - distance);
            // Size blends from 22 sp on the centre line to 19 sp half a row away and 16 sp from
            // one row out.
            textPaint.setTextSize(textSizeNormal + (textSizeSelected - textSizeNormal) * near);
            // The dark colour switches at half a row, the same point where indexAt moves to the
            // next item.
            textPaint.setColor(distance < 0.5f ? COLOR_SELECTED : COLOR_NORMAL);
            // Alpha is set after setColor because setColor also replaces the alpha with the
            // colour's own opaque alpha.
            textPaint.setAlpha(Math.round(255 * fade));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // until the text box is centred on y.
            canvas.drawText(items.get(i), centreX, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no further events of this gesture arrive here.
        if (items.isEmpty() || !isEnabled()) {
            return false;
        }
        // One tracker per gesture, obtained lazily and recycled in releaseTouch.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel stops it where it is.
                stopMotion();
                lastY = downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    // Start from the slop edge so the items do not jump by the slop distance.
                    dragging = true;
                    lastY = downY + (event.getY() > downY ? touchSlop : -touchSlop);
                    // For example, a touch down at y 100 with slop 16 and a move to 130 sets lastY
                    // to 116, so the first scroll is 14 px. Claiming the gesture stops a scrolling
                    // parent from taking it over.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // Finger down pulls earlier items into the centre, so the offset shrinks. lastY
                    // advances by the whole pixels used, so fractions are not lost between moves.
                    int dy = Math.round(event.getY() - lastY);
                    // With y at 130.6 and lastY at 116, dy is 15 and lastY becomes 131. The 0.4 px
                    // overshoot is given back on the next move.
                    moveTo(offset - dy);
                    lastY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the slop leaves the wheel and the listener alone.
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                    // A cancel settles with zero velocity, so it only snaps to the nearest item.
                    startSettling(up ? Math.round(velocityTracker.getYVelocity()) : 0);
                }
                // Runs after the velocity is read, because it recycles the tracker.
                releaseTouch();
                break;
            default:
                break;
        }
        // Consumes every event of a gesture it accepted.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A fling cut short by detaching still ends on an item.
        if (!scroller.isFinished()) {
            // Callbacks are removed before settle, so no queued step moves the wheel after it has
            // been pinned.
            stopMotion();
            settle();
        }
        super.onDetachedFromWindow();
    }

    private void releaseTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * forceFinished leaves offset at the last value moveTo applied.
     */
    private void stopMotion() {
        removeCallbacks(settleStep);
        scroller.forceFinished(true);
    }

    /** Flings when fast enough, otherwise snaps; either way it ends exactly on an item. */
    private void startSettling(int velocityY) {
        if (Math.abs(velocityY) > minFlingVelocity) {
            // Velocity is negated because a downward fling lowers offset. The bounds 0 and
            // maxOffset keep the fling inside the list.
            scroller.fling(0, offset, 0, -velocityY, 0, 0, 0, maxOffset());
            // With itemHeight 100 and a natural landing at 430, the final y becomes 400, so the
            // fling ends on item 4.
            scroller.setFinalY(indexAt(scroller.getFinalY()) * itemHeight);
        } else {
            // With itemHeight 100, offset 160 snaps to item 2, scrolling 40 px over SNAP_DURATION.
            int target = indexAt(offset) * itemHeight;
            scroller.startScroll(0, offset, 0, target - offset, SNAP_DURATION);
        }
        // If the wheel is already on an item, nothing is animated, but settle still runs so the
        // listener hears the selection.
        if (scroller.getFinalY() == offset) {
            scroller.forceFinished(true);
            settle();
        } else {
            postOnAnimation(settleStep);
        }
    }

    /** Moves to the given offset and reports a newly centred item. */
    private void moveTo(int newOffset) {
        // Clamped, so drags past either end stop at the first or last item.
        offset = Math.max(0, Math.min(maxOffset(), newOffset));
        int index = indexAt(offset);
        // Reported only when the centred index changes, not on every pixel of movement.
        if (index != centredIndex) {
            centredIndex = index;
            if (listener != null) {
                listener.onItemScrolled(index, items.get(index));
            }
        }
        invalidate();
    }

    private void settle() {
        // Rounds to the nearest item first, so onItemSelected always sees offset exactly on a row.
        moveTo(indexAt(offset) * itemHeight);
        // The size check skips the report on an empty list, where centredIndex stays 0.
        if (listener != null && centredIndex < items.size()) {
            listener.onItemSelected(centredIndex, items.get(centredIndex));
        }
    }

    private int indexAt(int position) {
        // With itemHeight 132, position 200 gives 1.52, which rounds to 2. For an empty list the
        // clamp returns 0, because the lower bound wins.
        int index = Math.round(position / (float) itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private int maxOffset() {
        // 10 items of 132 px give 1188; zero or one item gives 0.
        return Math.max(0, items.size() - 1) * itemHeight;
    }
}
