/*
 * States of TurboController: idle, revealing, holding, or one of three tap speeds.
 */
package com.ralvevan.facerrel.lib.tokens;

public enum TurboState {
    NONE,
    REVEAL,
    HOLD_TURBO,
    SLOW_TURBO,
    MEDIUM_TURBO,
    FAST_TURBO
}
