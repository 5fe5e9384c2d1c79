/*
 * Shared SaveCallback for saveReplyR2 that ignores the success flag, so failed saves go
 * unreported.
 */
package com.beldaro.melvenex.common.db;

import org.litepal.crud.callback.SaveCallback;

final class SilentReplySaveCallback implements SaveCallback {
    public static final SilentReplySaveCallback INSTANCE = new SilentReplySaveCallback();

    @Override
    public final void onFinish(boolean success) {

    }
}
