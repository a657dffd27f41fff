// Stand-in for protobuf-lite's LiteralByteString: holds the bytes; subclasses read them.
package com.google.android.gms.internal.auth;

abstract class zzeb {
    protected final byte[] zza;

    zzeb(byte[] bytes) {
        this.zza = bytes;
    }

    public abstract byte zza(int i);

    public abstract byte zzb(int i);

    public abstract int zzc();

    public abstract int zzd();
}
