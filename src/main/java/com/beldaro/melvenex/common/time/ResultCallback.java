package com.beldaro.melvenex.common.time;

/**
 * Outcome callback; a failure carries an error code and a description.
 */
public interface ResultCallback {

    /**
     * Success.
     */
    void onSuccess();

    /**
     * Failure.
     *
     * @param errorCode   the error code
     * @param description the description
     */
    void onFailure(int errorCode, String description);
}
