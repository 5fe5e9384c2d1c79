package com.beldaro.melvenex.common.event;

import b.c.b.g;

public final class TopBtnClickEvent {
    public static final Companion Companion = new Companion((g) null);
    private final int btnType;

    public final int getBtnType() {
        return this.btnType;
    }

    /**
     * Exposed only through Companion.getInitValue; nothing here assigns it again, so it stays 1.
     */
    private static int initValue = 1;

    public TopBtnClickEvent(int btnType) {
        this.btnType = btnType;
    }

    /**
     * The no-argument form uses btnType 0, not initValue, so it never equals an event built with
     * initValue.
     */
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
        return this.btnType;
    }

    @Override
    public String toString() {
        return "MainTopBtnClickMessage(btnType=" + this.btnType + ")";
    }

    public final static class Companion {

        private Companion() {

        }

        public final int getInitValue() {
            return TopBtnClickEvent.initValue;
        }

        public Companion(g marker) {
            this();
        }
    }

}
