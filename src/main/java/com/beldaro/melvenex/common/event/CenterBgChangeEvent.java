/*
 * Immutable event holding one int color value; equality and hashing both depend only on that int,
 * so events with equal colors are interchangeable.
 */
package com.beldaro.melvenex.common.event;

public final class CenterBgChangeEvent {
    private final int color;

    public final int getColor() {
        return this.color;
    }

    public CenterBgChangeEvent(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CenterBgChangeEvent)) {
            return false;
        }
        return this.color == ((CenterBgChangeEvent) o).color;
    }

    @Override
    public int hashCode() {
        // The color itself serves as the hash, so equal colors always hash alike.
        return this.color;
    }

    @Override
    public String toString() {
        return "MainCenterBgChange(color=" + this.color + ")";
    }

}
