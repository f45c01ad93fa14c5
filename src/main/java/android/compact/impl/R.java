package android.compact.impl;

/**
 * The R file definitions
 */
public final class R {
}
