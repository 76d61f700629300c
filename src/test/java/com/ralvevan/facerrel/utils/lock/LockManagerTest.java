/*
 * Checks how LockManager resolves a face's lock state from SecretKey rows on the server and then
 * unlocks a face. One FIRST_PURCHASE key and one SHARE key are created, the hasShared preference
 * is set, and each face is mapped to a key's object id before any resolve.
 */
package com.ralvevan.facerrel.utils.lock;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.model.lock.LockState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    @Test
    public void lockStateFollowsTheServersSecretKeys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String purchaseKey = ParseServerRest.create("SecretKey", new JSONObject().put("keyType", "FIRST_PURCHASE").put("properties", "{}"));
        String shareKey = ParseServerRest.create("SecretKey", new JSONObject().put("keyType", "SHARE").put("properties", "{}"));
        // commit writes at once, so the flag is in place before LockManager is first asked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hasShared", true).commit();

        LockManager locks = LockManager.getInstance(context);
        // Ties a face id to the object id that create returned for its key.
        locks.mapKeyId("paid-face", purchaseKey);
        locks.mapKeyId("shared-face", shareKey);

        // Billing answers unpaid, so the purchase lock stays shut; sharing opens the other one.
        assertEquals(LockState.LOCKED, locks.resolveLockState("paid-face", true, false));
        // The share-keyed face gives UNOPENED rather than LOCKED, and it is the one face that
        // unlockWatchface accepts below.
        assertEquals(LockState.UNOPENED, locks.resolveLockState("shared-face", true, false));
        // A face with no key on the server is locked, after one fetch of the keys.
        assertEquals(LockState.LOCKED, locks.resolveLockStateDefault("face-without-key", true));

        // Only an opened lock can be unlocked, and an unlock outlives a later resolve.
        assertFalse(locks.unlockWatchface("paid-face"));
        assertTrue(locks.unlockWatchface("shared-face"));
        // After the unlock, resolving with the same arguments gives UNLOCKED instead of UNOPENED.
        assertEquals(LockState.UNLOCKED, locks.resolveLockState("shared-face", true, false));
    }
}
