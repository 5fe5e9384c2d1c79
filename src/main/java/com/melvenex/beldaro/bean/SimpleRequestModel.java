/*
 * An empty type that @Keep shields from removal by code shrinking.
 */
package com.melvenex.beldaro.bean;

import android.support.annotation.Keep;

@Keep
public final class SimpleRequestModel {
}
