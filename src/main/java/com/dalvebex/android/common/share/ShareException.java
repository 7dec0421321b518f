package com.dalvebex.android.common.share;

/**
 * Checked exception that carries no fields or messages of its own; only its type distinguishes it.
 */
public final class ShareException extends Exception {
}
