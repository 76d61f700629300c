package com.ralvevan.facerrel.model.lock;

/**
 * Basic enumeration for representing a lock state: unlocked, locked or unopened.
 */
public enum LockState {
    
    /**
     * Values are listed in this order, so ordinal() is 0, 1 and 2 respectively.
     */
    UNLOCKED, LOCKED, UNOPENED;
    
}
