/*
 * Plain holder for a finished flag and a cdseconds integer, filled by field name and defaulting to
 * false and 0.
 */
package com.melvenex.beldaro.bean;

public final class AnswerResponse {

    private boolean finished;
    private int cdseconds;

    public final int getCdseconds() {
        return this.cdseconds;
    }

    public final boolean getFinished() {
        return this.finished;
    }

    public final void setCdseconds(int cdseconds) {
        this.cdseconds = cdseconds;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }
}
