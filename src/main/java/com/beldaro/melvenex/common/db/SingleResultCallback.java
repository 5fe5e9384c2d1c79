/*
 * Adapts LitePal's FindCallback to LikeDataStore.SingleResultListener and passes the found object
 * on unchanged; only this package can construct it.
 */
package com.beldaro.melvenex.common.db;

import org.litepal.crud.callback.FindCallback;

public final class SingleResultCallback implements FindCallback {
    final LikeDataStore.SingleResultListener listener;

    SingleResultCallback(LikeDataStore.SingleResultListener listener) {
        this.listener = listener;
    }

    @Override
    public <T> void onFinish(T likeConversation) {
        listener.onItemLoaded(likeConversation);
    }
}
