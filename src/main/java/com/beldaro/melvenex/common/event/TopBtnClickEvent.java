/*
 * Immutable event carrying an int button type, with equality and hash based on that type alone.
 * The no-argument constructor uses type 0. A shared static initValue is read both through getType
 * and through the Companion singleton, and ButtonKind holds a named type constant.
 */
package com.beldaro.melvenex.common.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TopBtnClickEvent {
    /**
     * Created once when the class loads; the constructor taking the marker only delegates to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);
    private final int btnType;

    public final int getBtnType() {
        return this.btnType;
    }

    /**
     * Exposed through getType and Companion.getInitValue; nothing here assigns it again, so it stays 1.
     */
    private static int initValue = 1;

    public TopBtnClickEvent(int btnType) {
        this.btnType = btnType;
    }

    public TopBtnClickEvent() {
        this(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopBtnClickEvent)) {
            return false;
        }
        return this.btnType == ((TopBtnClickEvent) o).btnType;
    }

    @Override
    public int hashCode() {
        // Uses the button type as the hash, matching equals.
        return this.btnType;
    }

    @Override
    public String toString() {
        return "MainTopBtnClickMessage(btnType=" + this.btnType + ")";
    }

    public static int getType() {
        return initValue;
    }

    public final static class ButtonKind {
        // The type the centre top button posts.
        public static final int centerTopType = 1;
    }

    public final static class Companion {

        private Companion() {

        }

        public final int getInitValue() {
            return TopBtnClickEvent.initValue;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
