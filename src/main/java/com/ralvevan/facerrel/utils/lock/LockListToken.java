/*
 * Subclassing TypeToken keeps the generic type List<LockKey> at runtime, which Gson needs to write
 * and read the cached key list.
 */
package com.ralvevan.facerrel.utils.lock;

import com.google.gson.reflect.TypeToken;
import com.ralvevan.facerrel.model.lock.LockKey;

import java.util.List;

class LockListToken extends TypeToken<List<LockKey>> {
    final LockManager manager;

    LockListToken(LockManager m){
        super();
        this.manager = m;
    }
}
