/*
 * Immutable event carrying an int length; the no-argument constructor sets it to 0, and equals and
 * hashCode both use only this length.
 */
package com.beldaro.melvenex.common.event;

public final class PlayCdEvent {
    private final int cdLength;


    public PlayCdEvent(int cdLength) {
        this.cdLength = cdLength;
    }

    public PlayCdEvent() {
        this(0);
    }

    public final int getCdLength() {
        return this.cdLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayCdEvent)) {
            return false;
        }
        return this.cdLength == ((PlayCdEvent) o).cdLength;
    }

    @Override
    public int hashCode() {
        // Returning the length itself keeps the hash consistent with equals, e.g. length 30 hashes
        // to 30.
        return this.cdLength;
    }

    @Override
    public String toString() {
        return "PlayCdMessage(cdLength=" + this.cdLength + ")";
    }

}
