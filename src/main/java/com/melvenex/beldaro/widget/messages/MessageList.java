/*
 * RecyclerView that only takes a MessageAdapter and sets it up with a vertical linear layout, an
 * animator without change animations and a load-more scroll listener.
 */
package com.melvenex.beldaro.widget.messages;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class MessageList extends RecyclerView {

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type is ignored and nothing is attached. A MessageAdapter passed here
        // is always laid out reversed.
        if (adapter instanceof MessageAdapter) {
            setMessageAdapter((MessageAdapter) adapter, true);
        }
    }

    public void setMessageAdapter(MessageAdapter adapter, boolean reverseLayout) {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, an updated row does not cross-fade when it is bound again.
        animator.setSupportsChangeAnimations(false);
        LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverseLayout);
        setItemAnimator(animator);
        setLayoutManager(mLayoutManager);
        adapter.setLayoutManager(mLayoutManager);
        // The adapter is also the load-more listener, so MessageAdapter must implement
        // OnLoadMoreListener. An earlier adapter's listener is dropped first.
        clearOnScrollListeners();
        addOnScrollListener(new LoadMoreScrollListener((LinearLayoutManager) mLayoutManager, adapter));
        // Calls super directly, because this class's own setAdapter would route back into this
        // method.
        super.setAdapter(adapter);
    }
}
