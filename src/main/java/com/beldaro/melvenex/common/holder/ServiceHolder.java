package com.beldaro.melvenex.common.holder;

import b.c.b.g;
import b.c.b.i;

import com.d.a.b_2;

/**
 * Holds one lazily created, shared b_2 instance.
 */

public final class ServiceHolder {
    public static final Companion Companion = new Companion((g) null);

    private static b_2 instance;

    public final static class Companion {
        private final void setInstance(b_2 value) {
            ServiceHolder.instance = value;
        }

        private final b_2 getInstance2() {
            return ServiceHolder.instance;
        }

        /**
         * Double-checked creation: the unlocked check skips the lock once an instance exists, and
         * the recheck inside the lock keeps two racing threads from both creating one.
         */
        public final b_2 getInstance() {
            if (this.getInstance2() == null) {
                synchronized (ServiceHolder.Companion.getClass()) {
                    if (ServiceHolder.Companion.getInstance2() == null) {
                        ServiceHolder.Companion.setInstance(new b_2());
                    }
                }
            }

            b_2 result = this.getInstance2();
            if (result == null) {
                i.a();
            }

            return result;
        }

        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }
}
