/*
 * Resolves lock keys and lock states against Parse and the per-type lock classes. fetchKeys runs a
 * Parse query for every ParseSecretKey, and lockStateFor hands a LockKey to the checker that
 * matches its type string.
 */
package com.ralvevan.facerrel.utils.lock;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseQuery;

import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.lock2.ParseSecretKey;
import com.ralvevan.facerrel.model.lock2.PurchaseLock;
import com.ralvevan.facerrel.model.lock2.RequiredAppsLock;
import com.ralvevan.facerrel.model.lock2.SharedPrefLock;
import com.ralvevan.facerrel.model.lock2.SyncCountLock;

import java.util.List;

public class LockHelper {
    /**
     * Parse find() blocks the calling thread, so callers must run off the main thread. A
     * ParseException is logged and gives null, which cacheKeys treats as no change.
     */
    public static List<ParseSecretKey> fetchKeys(){
        List<ParseSecretKey> keys;
        ParseQuery<ParseSecretKey> query = ParseQuery.getQuery(ParseSecretKey.class);
        try { keys = query.find(); }
        catch(ParseException e){
            e.printStackTrace();
            keys = null;
        }
        return keys;
    }

    public static LockState lockStateFor(Context c, LockKey key){
        String type = key.getType();
        // Any type string not listed here falls through to LOCKED.
        return type.equals("APP_LINK") ? new RequiredAppsLock(key).checkLock(c) :
               type.equals("SHARE") ? new SharedPrefLock(key).checkLock(c) :
               type.equals("FIRST_PURCHASE") ? new PurchaseLock(key).checkLock(c) :
               type.equals("PUBLISHER") ? new SyncCountLock(key).checkLock(c) :
               LockState.LOCKED;
    }
}
