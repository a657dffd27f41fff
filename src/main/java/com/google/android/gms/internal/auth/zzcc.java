/*
 * Reports whether the current Android user is still locked. It checks UserManager on API 24 and
 * above and treats older releases as always unlocked. An unlocked answer is cached in the volatile
 * flag, so later calls return without taking the lock. A locked answer is never cached and is
 * rechecked on each call.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;

public final class zzcc {
    private static UserManager zza;
    private static volatile boolean zzb;

    static {
        // Below API 24 zzb() is false, so the flag starts true and zza returns false at once
        // without querying anything.
        zzb = !zzb();
    }

    private zzcc() {
    }

    // Returns true while the device user is still locked; once unlocked, that state is cached.
    public static boolean zza(Context context) {
        if (!zzb() || zzb) {
            return false;
        }
        // The flag is read again under the class lock so that only one thread runs the query and
        // sets it.
        synchronized (zzcc.class) {
            if (zzb) {
                return false;
            }
            boolean userUnlocked = false;
            // At most two attempts are made: a NullPointerException clears the cached UserManager,
            // so the second pass fetches a fresh one.
            for (int i = 1; i <= 2; i++) {
                if (zza == null) {
                    zza = context.getSystemService(UserManager.class);
                }
                UserManager userManager = zza;
                // With no UserManager available, the user is treated as unlocked.
                if (userManager == null) {
                    userUnlocked = true;
                    break;
                }
                try {
                    // A user that is not running also counts as unlocked here.
                    userUnlocked = userManager.isUserUnlocked() || !userManager.isUserRunning(android.os.Process.myUserHandle());
                    break;
                } catch (NullPointerException e) {
                    Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                    zza = null;
                }
            }
            if (userUnlocked) {
                // Once unlocked, the cached manager is dropped, since the flag set below stops it
                // from being read again.
                zza = null;
            }
            if (!userUnlocked) {
                return true;
            }
            zzb = true;
            return false;
        }
    }

    public static boolean zzb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
