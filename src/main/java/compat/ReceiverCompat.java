/*
 * A static wrapper that registers a BroadcastReceiver with RECEIVER_EXPORTED. It returns the
 * sticky Intent matching the filter, or null when there is none.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Registers a runtime receiver with the export flag that API 33 and later require. */
public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The flags overload exists from API 26; RECEIVER_EXPORTED lets broadcasts from other apps
        // reach the receiver.
        return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
