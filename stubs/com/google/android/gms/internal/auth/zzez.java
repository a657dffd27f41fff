// Stand-in for protobuf-lite's Internal helpers: a null check and the boolean hash code.
package com.google.android.gms.internal.auth;

final class zzez {
    private zzez() {
    }

    static <T> T zze(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    static int zza(boolean b) {
        return b ? 1231 : 1237;
    }
}
