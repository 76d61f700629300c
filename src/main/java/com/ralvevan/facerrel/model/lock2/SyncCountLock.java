/*
 * Lock that opens when the signed-in user has at least one qualifying watchface. checkLock reads
 * min_sync_count from the JSON config, then fetchUserWatchfaces calls the getWatchfacesByUser
 * cloud function and drops faces that fail any rule. Any face left over unlocks, and every failure
 * path ends in LOCKED.
 */
package com.ralvevan.facerrel.model.lock2;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncCountLock extends LockBase {


    public SyncCountLock(LockKey lockKey) {
        super(lockKey);
    }

    public LockState checkLock(Context context) {
        int availableSyncCount;
        try {
            JSONObject jObj = new JSONObject(config);
            availableSyncCount = jObj.getInt("min_sync_count");
        } catch (JSONException e) {
            e.printStackTrace();
            return LockState.LOCKED;
        }
        final ParseUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            List<ParseWatchface> userFaces = fetchUserWatchfaces(currentUser.getObjectId(), availableSyncCount);
            // A null result from a failed call and an empty list both mean LOCKED.
            return userFaces != null && userFaces.size() > 0 ? LockState.UNOPENED : LockState.LOCKED;
        } else {
            return LockState.LOCKED;
        }
    }

    private List<ParseWatchface> fetchUserWatchfaces(String userId, int availableSyncCount) {
        // Create the param map
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("includeDrafts", false);

        List<ParseWatchface> rawResults;
        try {
            // Make the request
            rawResults = (List<ParseWatchface>) ParseCloud.callFunction("getWatchfacesByUser", params);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Encountered an error while attempting to fetch all watchfaces by user [" + userId + "]; aborting.", ex);
            // Releases this user's named barrier before returning null on failure.
            BarrierRegistry.getNamedBarrier(userId).release();
            return null;
        }

        // Build filtered list
        List<ParseWatchface> filteredResults = new ArrayList<>();
        if(rawResults == null) return rawResults;
        // filteredResults collects faces to drop; a face may be added by more than one rule, which
        // removeAll tolerates.
        for (ParseWatchface watchface : rawResults) {
            // Faces whose platform type is exactly ios are dropped; any other value passes this
            // rule.
            if ("ios".equals(watchface.getPlatformType())) {
                filteredResults.add(watchface);
            }
            // Pre-live faces only count for their owner on a prelive or admin build
            if ("pre-live".equals(watchface.getStatus())) {
                final ParseUser currentUser = UserSession.getInstance().getUser();
                if (currentUser == null || !currentUser.getObjectId().equals(userId)) {
                    filteredResults.add(watchface);
                } else {
                    if (!PreliveAdminCheck.isPreliveOrAdminBuild()) filteredResults.add(watchface);
                }
            }
            // Example: with min_sync_count 5, a face synced 3 times is dropped and one synced 7
            // times is kept unless another rule drops it.
            if (watchface.getSyncCount() < availableSyncCount) {
                filteredResults.add(watchface);
            }
        }
        // removeAll changes the list returned by the cloud call, and that same list is what gets
        // returned.
        rawResults.removeAll(filteredResults);
        return rawResults;
    }
}
