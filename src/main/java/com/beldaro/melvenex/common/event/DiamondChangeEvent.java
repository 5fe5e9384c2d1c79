/*
 * Immutable event carrying a gem count as a plain int; equality and hash depend on that count
 * alone.
 */
package com.beldaro.melvenex.common.event;

public final class DiamondChangeEvent {
    private final int gems;

    public final int getGems() {
        return this.gems;
    }

    public DiamondChangeEvent(int gems) {
        this.gems = gems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiamondChangeEvent)) {
            return false;
        }
        return this.gems == ((DiamondChangeEvent) o).gems;
    }

    @Override
    public int hashCode() {
        // The count is returned directly as the hash, e.g. 25 gems hashes to 25, which matches
        // equals.
        return this.gems;
    }

    @Override
    public String toString() {
        return "MainDiamondChange(gems=" + this.gems + ")";
    }

}
