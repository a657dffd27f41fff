/*
 * Holds a required Context and an optional zzdj, exposing them through zzda's accessors. equals,
 * hashCode and toString are based on these two values. Equality goes through zzda's accessors, so
 * an instance can equal any zzda with the same values, not only another zzcd.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

final class zzcd extends zzda {
    private final Context zza;
    private final zzdj zzb;

    public zzcd(Context context, zzdj hermeticFileOverrides) {
        // Only the context is checked; the second value may be null, and equals, hashCode and
        // toString each handle that case.
        if (context == null) {
            throw new NullPointerException("Null context");
        }
        this.zza = context;
        this.zzb = hermeticFileOverrides;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzda) {
            zzda that = (zzda) o;
            if (this.zza.equals(that.zza())) {
                zzdj hermeticFileOverrides = this.zzb;
                if (hermeticFileOverrides == null ? that.zzb() == null : hermeticFileOverrides.equals(that.zzb())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The context hash is mixed with a fixed multiplier before the second value's hash is
        // XORed in; a null second value contributes 0.
        int hashCode = (this.zza.hashCode() ^ 1000003) * 1000003;
        zzdj hermeticFileOverrides = this.zzb;
        return hashCode ^ (hermeticFileOverrides == null ? 0 : hermeticFileOverrides.hashCode());
    }

    @Override
    public final String toString() {
        return "FlagsContext{context=" + this.zza.toString() + ", hermeticFileOverrides=" + String.valueOf(this.zzb) + "}";
    }

    @Override
    public final Context zza() {
        return this.zza;
    }

    @Override
    public final zzdj zzb() {
        return this.zzb;
    }
}
