/*
 * Tracks which watchfaces are locked by mapping each watchface id to a lock key id, then caching
 * the LockKey objects and their LockState both in memory and in SharedPreferences. A watchface
 * must first be mapped with mapKeyId, otherwise lookups find no key id. requestLock is the
 * asynchronous path: it stores one pending LockRequest, then either fetches keys or starts a
 * LockStateTask, and it finishes in onLockAcquired, which caches the state and calls the stored
 * callback. resolveLockState is the blocking path and may query Parse directly. State changes go
 * out as broadcasts, which LockReceiver and outside listeners consume.
 */
package com.ralvevan.facerrel.utils.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.lock2.ParseSecretKey;
import com.ralvevan.facerrel.sync.task.FetchKeysTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LockManager {
    public static final String ACTION_PARSE_KEYS_FETCHED = "actionParseKeysFetched";
    public static final String ACTION_LOCK_ACQUIRED = "actionLockAcquired";
    public static final String ACTION_LOCK_RETRY = "actionLockRetry";
    public static final String EXTRA_LOCK_ACQUIRED = "extraLockAcquired";
    public static final String EXTRA_LOCK_ACQUIRED_KEY_ID = "extraLockAcquiredKeyID";
    public static final String ACTION_UNOPENED_LOCKS_DISCOVERED = "actionUnopenedLocksDiscovered";
    public static final String ACTION_LOCK_UNLOCKED = "actionLockUnlocked";

    private static LockManager instance;

    // Context
    private Context c;

    // Callback and pending request of the latest lock lookup.
    LockCallback callback;
    /**
     * Only the latest request is kept. LockReceiver reads it to resume after a key fetch or a
     * retry, so a newer requestLock replaces any pending one.
     */
    LockRequest request;

    // Caching.
    private final Map<String, LockKey> keyCache = new HashMap<>();
    /**
     * Keyed by key id, not watchface id. Every write is mirrored to the prefs file that
     * getLockState and isUnlocked read.
     */
    private final Map<String, LockState> lockStateCache = new HashMap<>();
    /**
     * Filled only by mapKeyId and never persisted, so after the process restarts no watchface
     * resolves a key id until it is mapped again.
     */
    private final Map<String, String> keyIdByWatchface = new HashMap<>();

    // Receiver.
    private BroadcastReceiver lockReceiver;
    /**
     * Set by LockReceiver before it retries, so further retry broadcasts are ignored. Cleared only
     * in onLockAcquired.
     */
    boolean retryPending = false;
    private IntentFilter receiverFilter = new IntentFilter();
    {
        // These actions are handled internally by LockReceiver. The instance initializer runs
        // before the constructor body, so the filter is ready for registerLockReceiver.
        receiverFilter.addAction(ACTION_LOCK_RETRY);
        receiverFilter.addAction(ACTION_PARSE_KEYS_FETCHED);
    }

    // Serializers.
    private Gson gson;
    private Type keyListType;

    private LockManager(Context c){
        this.c = c;
        lockReceiver = new LockReceiver(this);
        gson = new Gson();
        // Gson needs the full generic type to turn the persisted JSON array back into LockKey
        // objects rather than generic maps.
        keyListType = new LockListToken(this).getType();
    }

    /**
     * Creates the instance on first use. The first Context passed is kept and later arguments are
     * ignored.
     */
    public static LockManager getInstance(Context c){
        if (instance == null) {
            instance = new LockManager(c);
        }
        return instance;
    }

    /**
     * A null list changes nothing. Each key is indexed by its object id. Only this batch is written
     * to prefs, and it replaces any earlier persisted list.
     */
    public synchronized void cacheKeys(List<ParseSecretKey> keys) {
        List<LockKey> adds = new ArrayList<>();
        if(keys != null) {
            for (ParseSecretKey k : keys) {
                // Copies the Parse object's fields into a plain LockKey, the form that keyCache
                // holds and that is written to prefs.
                LockKey lk = new LockKey(k.getId(), k.getKeyType(), k.getProperties(), k.getTitle(), k.getDescription(), k.getIconAssetUrl());
                keyCache.put(k.getId(), lk);
                adds.add(lk);
            }
            // An empty batch leaves the persisted list untouched.
            if(adds.size() > 0){
                persistKeys(adds);
            }
        }
    }

    public synchronized void mapKeyId(String watchfaceId, String keyId){
        keyIdByWatchface.put(watchfaceId, keyId);
    }

    /**
     * Returns null for an unmapped watchface. getLockState turns that into LOCKED and the key
     * getters into a null key.
     */
    final String keyIdFor(String watchfaceId){
        return keyIdByWatchface.containsKey(watchfaceId) ?
                keyIdByWatchface.get(watchfaceId) :
                null;
    }

    private void persistKeys(List<LockKey> keys){
        String keyJson = gson.toJson(keys, keyListType);
        SharedPreferences kprefDefault = PreferenceManager.getDefaultSharedPreferences(c);
        // apply() writes in the background. keyCache already holds these keys, so findKey in this
        // process does not depend on the write finishing.
        kprefDefault.edit().putString("preferenceCachedKeys", keyJson).apply();
    }

    public synchronized LockKey getKeyForWatchface(String watchfaceId){
        String keyId = keyIdFor(watchfaceId);
        // Unlike getCachedKey, this also rejects an empty key id.
        return keyId != null && !keyId.isEmpty() && keyCache.containsKey(keyId) ?
                keyCache.get(keyId) :
                null;
    }

    /**
     * Checks keyCache first, then scans the persisted list. A key found only in prefs is returned
     * but not put into keyCache, so each such lookup parses the JSON again. Returns null when
     * neither source holds the id.
     */
    private LockKey findKey(String keyId){
        LockKey k;
        if(keyCache.containsKey(keyId)){
            k = keyCache.get(keyId);
        } else {
            SharedPreferences kprefDefault = PreferenceManager.getDefaultSharedPreferences(c);
            String keysJson = kprefDefault.getString("preferenceCachedKeys", null);
            if(keysJson != null && !keysJson.isEmpty()) {
                List<LockKey> cachedKeys = gson.fromJson(keysJson, keyListType);
                for (LockKey key : cachedKeys) {
                    if (key.getId().equals(keyId)) {
                        return key;
                    }
                }
            }
            k = null;
        }
        return k;
    }

    /**
     * Asynchronous entry point: the result reaches callback either at once from the cache or later
     * through onLockAcquired. With no cached key it starts FetchKeysTask and relies on the
     * registered LockReceiver to resume the stored request when ACTION_PARSE_KEYS_FETCHED arrives.
     */
    public synchronized void requestLock(String watchfaceId, LockCallback callback, boolean fetch){
        this.callback = callback;
        this.request = new LockRequest(this, watchfaceId, callback, fetch);

        // Look up the key id mapped to the watchface.
        String keyId = keyIdFor(watchfaceId);

        // Check lock state or fetch keyset from Parse.
        if(getCachedKey(watchfaceId) == null){
            FetchKeysTask keysAsync = new FetchKeysTask(c);
            keysAsync.setNotifyOnComplete(true);
            keysAsync.execute();
        } else {
            // Reference cached value.
            restoreLock(watchfaceId, callback, fetch, keyId);
        }
    }

    /**
     * With fetch set, it replaces the pending request, records the key id and resolves the state
     * on a LockStateTask whose result reaches onLockAcquired. Without fetch, a cached state is
     * returned at once, and a miss restarts requestLock with fetch forced on.
     */
    final void restoreLock(String watchfaceId, LockCallback callback, boolean fetch, String keyId){
        if(fetch){
            this.request = new LockRequest(this, watchfaceId, callback, true);
            this.request.setKeyId(keyId);

            // Look up the key, then resolve its LockState asynchronously.
            LockKey key = findKey(keyId);
            // A null key is still passed. The task then refreshes keys and broadcasts
            // ACTION_LOCK_RETRY instead of resolving a state.
            newLockTask(c, true).execute(key);
        } else {
            if(hasCachedLockState(watchfaceId))
                callback.onLockResult(getLockState(keyId, true));
            else
                // Refetch on cache miss.
                requestLock(watchfaceId, callback, true);
        }
    }

    /**
     * Counts cached UNOPENED states. With broadcast set, one ACTION_UNOPENED_LOCKS_DISCOVERED is
     * sent per unopened entry: two unopened keys send two broadcasts, and a count of zero sends
     * none.
     */
    public synchronized int countUnopened(boolean broadcast){
        int count = 0;
        if(!lockStateCache.isEmpty()){
            Iterator<Map.Entry<String, LockState>> states = lockStateCache.entrySet().iterator();
            while(states.hasNext()){
                Map.Entry<String, LockState> s = states.next();
                if(s.getValue() == LockState.UNOPENED){
                    if(broadcast){
                        Intent intent = new Intent(ACTION_UNOPENED_LOCKS_DISCOVERED);
                        c.sendBroadcast(intent);
                    }
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Filter for outside listeners of the public state-change broadcasts. It is separate from
     * receiverFilter, which LockReceiver uses.
     */
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UNOPENED_LOCKS_DISCOVERED);
        filter.addAction(ACTION_LOCK_UNLOCKED);
        filter.addAction("com.littlelabs.facer.ParseSyncComplete");
        return filter;
    }

    /**
     * Blocking counterpart of requestLock, which may run Parse queries on the calling thread. With
     * fetch set, the state is recomputed from the key. Otherwise the cache answers, and fallback
     * decides whether a miss leads to a fetch or returns LOCKED.
     */
    public synchronized LockState resolveLockState(String watchfaceId, boolean fetch, boolean fallback){
        // Look up the key id mapped to the watchface.
        String keyId = keyIdFor(watchfaceId);

        // Act as if a mapping may be possible, force check on Parse.
        if(getCachedKey(watchfaceId) == null){
            // A failed query returns null, which cacheKeys ignores, so the steps below still run.
            List<ParseSecretKey> keys = LockHelper.fetchKeys();
            cacheKeys(keys);
        }

        LockState lockState;
        if(fetch){
            // Look up the key, fetching the keyset from Parse if it isn't cached.
            LockKey key = findKey(keyId);
            if(key == null){
                // Second attempt for a key that is missing from both caches. A null result skips
                // the lookup and leaves the face LOCKED.
                List<ParseSecretKey> keys = LockHelper.fetchKeys();
                if(keys != null){
                    cacheKeys(keys);
                    key = findKey(keyId);
                }
            }

            // A face whose key is still unknown stays locked.
            lockState = key != null ? LockHelper.lockStateFor(c, key) : LockState.LOCKED;
            Log.d(LockManager.class.getSimpleName(), "Caching LockState " + lockState + " for Watchface [" + watchfaceId + "]");
            // LOCKED is cached too. cacheLockState refuses to move an UNLOCKED key back to
            // UNOPENED.
            cacheLockState(keyId, lockState);
            countUnopened(true);
            // Non-locked results are reread through getLockState so that a stored UNLOCKED wins.
            // If the checker reports UNOPENED for a key already unlocked, the cache write was
            // skipped and UNLOCKED is returned.
            lockState = lockState == LockState.LOCKED ? LockState.LOCKED : getLockState(keyId, true);
        } else {
            // Check cache for a stored value, otherwise fall back to a fetch or the Locked default.
            if(hasCachedLockState(watchfaceId)){
                lockState = getLockState(keyId, true);
            } else {
                // fallback leads to resolveLockStateDefault, which calls back here with fetch set,
                // so a cache miss becomes a blocking fetch.
                lockState = fallback ? resolveLockStateDefault(watchfaceId, true) : LockState.LOCKED;
            }
        }
        return lockState;
    }

    public synchronized LockState resolveLockStateDefault(String watchfaceId, boolean fetch){
        return resolveLockState(watchfaceId, fetch, true);
    }

    public synchronized LockKey getCachedKey(String watchfaceId){
        String keyId = keyIdFor(watchfaceId);
        return (keyId != null) && keyCache.containsKey(keyId) ? keyCache.get(keyId) : null;
    }

    /**
     * Only an UNOPENED state becomes UNLOCKED. LOCKED, UNLOCKED or an unmapped face returns false
     * and sends nothing. On success it sends the sync-complete broadcast and ACTION_LOCK_UNLOCKED.
     */
    public synchronized boolean unlockWatchface(String watchfaceId){
        boolean success;
        String keyId = keyIdFor(watchfaceId);
        LockState state = getLockState(keyId, true);
        if(state != null && state == LockState.UNOPENED){
            cacheLockState(keyId, LockState.UNLOCKED);
            broadcastSyncComplete();
            Intent intent = new Intent(ACTION_LOCK_UNLOCKED);
            c.sendBroadcast(intent);
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    public void broadcastSyncComplete(){
        Intent wfaceBroadcastIntent = new Intent("com.littlelabs.facer.ParseSyncComplete");
        List<String> tags = new ArrayList<>();
        tags.add("tagUnlockedWatchface");
        // The cast holds because tags was built as an ArrayList, which this extra method requires.
        wfaceBroadcastIntent.putStringArrayListExtra("UpdatedTagsExtra", (ArrayList<String>) tags);
        wfaceBroadcastIntent.putExtra("WasUpdateSuccessful", true);
        c.sendBroadcast(wfaceBroadcastIntent);
    }

    /**
     * Reached from LockStateTask.notifyResult after the task finishes. It clears retryPending,
     * stores the state, rebroadcasts unopened counts, then answers the callback stored by the
     * latest requestLock.
     */
    void onLockAcquired(String keyId, LockState lockAcquired){
        retryPending = false;
        cacheLockState(keyId, lockAcquired);
        countUnopened(true);
        if(callback != null)
            callback.onLockResult(lockAcquired);
    }

    void cacheLockState(String keyId, LockState lockState){
        // Never turn an unlocked key back into an unopened one.
        if((lockState == LockState.UNOPENED && getLockState(keyId, true) == LockState.UNLOCKED)) return;

        lockStateCache.put(keyId, lockState);

        // hasCachedLockState, getLockState and isUnlocked read the same prefs name. The enum is
        // stored as its Gson JSON string.
        SharedPreferences prefs = c.getSharedPreferences("prefernceCachedLockStates", Context.MODE_PRIVATE);
        prefs.edit().putString(keyId, gson.toJson(lockState)).apply();
    }

    /**
     * Checks memory first, then the prefs file, so states written before a restart still count
     * once the watchface is mapped again.
     */
    public synchronized boolean hasCachedLockState(String watchfaceId){
        String keyId = keyIdFor(watchfaceId);
        return lockStateCache.containsKey(keyId) ?
                true :
                c.getSharedPreferences("prefernceCachedLockStates", Context.MODE_PRIVATE).contains(keyId);
    }

    // Can return 'null'.
    public synchronized LockState getLockState(String id, boolean isKeyId){
        // Resolution order: a persisted UNLOCKED wins, then the memory cache, then any other
        // persisted value, then LOCKED. With isKeyId false, the id is first mapped from a
        // watchface id.
        LockState lockState;
        if(!isKeyId)
            id = keyIdFor(id);

        if(id != null) {
            if(isUnlocked(id)){
                lockState = LockState.UNLOCKED;
            } else if(lockStateCache.containsKey(id)) {
                lockState = lockStateCache.get(id);
            } else {
                SharedPreferences prefs = c.getSharedPreferences("prefernceCachedLockStates", Context.MODE_PRIVATE);
                if (prefs.contains(id)) {
                    String rawLock = prefs.getString(id, "");
                    lockState = gson.fromJson(rawLock, LockState.class);
                } else {
                    lockState = LockState.LOCKED;
                }
            }
        } else {
            lockState = LockState.LOCKED;
        }
        return lockState;
    }

    /**
     * Reads prefs only, not lockStateCache.
     */
    private boolean isUnlocked(String keyId){
        SharedPreferences prefs = c.getSharedPreferences("prefernceCachedLockStates", Context.MODE_PRIVATE);
        if (prefs.contains(keyId)) {
            String rawLock = prefs.getString(keyId, "");
            return gson.fromJson(rawLock, LockState.class) == LockState.UNLOCKED;
        } else return false;
    }

    private LockStateTask newLockTask(Context c, boolean broadcastResult){
        return new LockStateTask(broadcastResult, c);
    }

    public void registerLockReceiver(){
        if(lockReceiver != null) {
            try {
                // requestLock needs this registration to finish after a key fetch and to retry.
                // Failures are logged, not thrown.
                this.c.registerReceiver(lockReceiver, receiverFilter);
            } catch (Exception e) {
                Log.w(LockManager.class.getSimpleName(), "Unable to register lockReceiver due to Exception; aborting.", e);
            }
        }
    }

    public void unregisterLockReceiver(){
        if(lockReceiver != null) {
            try {
                // Android throws when unregistering a receiver that is not registered. That case
                // is logged here.
                this.c.unregisterReceiver(lockReceiver);
            } catch (Exception e) {
                Log.w(LockManager.class.getSimpleName(), "Unable to unregister lockReceiver due to Exception; aborting.", e);
            }
        }
    }
}
