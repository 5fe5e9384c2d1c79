/*
 * Immutable event carrying a single boolean flag for posting on an event bus; two instances are
 * equal exactly when their flags match, so they behave as values.
 */
package com.beldaro.melvenex.common.event;

public final class CdStateEvent {
    private final boolean isCd;


    public final boolean isCd() {
        return this.isCd;
    }

    public CdStateEvent(boolean isCd) {
        this.isCd = isCd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CdStateEvent)) {
            return false;
        }
        return this.isCd == ((CdStateEvent) o).isCd;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, which keeps the hash consistent with equals.
        return this.isCd ? 1 : 0;
    }

    @Override
    public String toString() {
        return "MainCding(isCd=" + this.isCd + ")";
    }
}
