/*
 * Copies a LockKey's key and config strings into fields that lock subclasses read.
 */
package com.ralvevan.facerrel.model.lock2;

import com.ralvevan.facerrel.model.lock.LockKey;

public abstract class LockBase {
    protected String key;
    protected String config;

    public LockBase(LockKey lockKey) {
        this.key = lockKey.getKey();
        this.config = lockKey.getConfig();
    }


}
