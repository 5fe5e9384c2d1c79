/*
 * Provides one process-wide Bus shared by callers. The field is filled eagerly at class load, and
 * getInstance goes through the Companion, which creates a new Bus under a class lock if the public
 * field has been set to null.
 */
package com.beldaro.melvenex.common.holder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.otto.Bus;

/**
 * Holds one shared Bus instance, created with the class.
 */

public final class ServiceHolder {
    public static final Companion Companion = new Companion(null);

    public static Bus instance = new Bus();

    public static Bus getInstance() {
        return Companion.getInstance();
    }

    public final static class Companion {
        private final void setInstance(Bus value) {
            ServiceHolder.instance = value;
        }

        private final Bus peekInstance() {
            return ServiceHolder.instance;
        }

        public final Bus getInstance() {
            // Double-checked: the unlocked test skips locking on the usual path, and the second
            // test inside the lock stops two threads that both saw null from each installing a
            // separate Bus.
            if (this.peekInstance() == null) {
                synchronized (ServiceHolder.Companion.getClass()) {
                    if (ServiceHolder.Companion.peekInstance() == null) {
                        ServiceHolder.Companion.setInstance(new Bus());
                    }
                }
            }

            Bus result = this.peekInstance();
            if (result == null) {
                Intrinsics.throwNpe();
            }

            return result;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
