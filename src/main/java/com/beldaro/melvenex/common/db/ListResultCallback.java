/*
 * Adapts LitePal's FindMultiCallback to LikeDataStore.ListResultListener and passes the found list
 * on unchanged; only this package can construct it.
 */
package com.beldaro.melvenex.common.db;

import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

public final class ListResultCallback implements FindMultiCallback {
    final LikeDataStore.ListResultListener listener;

    ListResultCallback(LikeDataStore.ListResultListener listener) {
        this.listener = listener;
    }

    @Override
    public <T> void onFinish(List<T> list) {
        listener.onListLoaded(list);
    }
}
