/*
 * Immutable event carrying a boolean enable flag; equals compares only that flag and hashCode
 * follows it, so any two events with the same flag are interchangeable as map keys or set members.
 */
package com.beldaro.melvenex.common.event;

public final class CenterBtnEnableEvent {
    private final boolean isEnable;

    public final boolean isEnable() {
        return this.isEnable;
    }

    public CenterBtnEnableEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CenterBtnEnableEvent)) {
            return false;
        }
        return this.isEnable == ((CenterBtnEnableEvent) o).isEnable;
    }

    @Override
    public int hashCode() {
        // true hashes to 1 and false to 0.
        return this.isEnable ? 1 : 0;
    }

    @Override
    public String toString() {
        return "MainCenterBtnEnable(isEnable=" + this.isEnable + ")";
    }

}
