/*
 * Shared SaveCallback for saveReplyR1 that discards the success flag, so failed saves go
 * unreported.
 */
package com.beldaro.melvenex.common.db;

import org.litepal.crud.callback.SaveCallback;

final class SilentSaveCallback implements SaveCallback {
    public static final SilentSaveCallback INSTANCE = new SilentSaveCallback();

    @Override
    public final void onFinish(boolean success) {
    }
}
