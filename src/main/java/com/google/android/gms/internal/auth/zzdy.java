/*
 * Views the first length bytes of the array held in the inherited zza, with one checked and one
 * unchecked element read, and reports length through zzd.
 */
package com.google.android.gms.internal.auth;

final class zzdy extends zzeb {
    private final int zzc;

    public zzdy(byte[] bytes, int i, int length) {
        super(bytes);
        zzee.zzi(0, length, bytes.length);
        this.zzc = length;
    }

    @Override
    public final byte zza(int i) {
        int length = this.zzc;
        // A single test catches both bad cases: for length 4, index 4 gives 4 - 5 = -1, and a
        // negative index makes the OR negative. Then the two messages are told apart.
        if (((length - (i + 1)) | i) < 0) {
            if (i < 0) {
                throw new ArrayIndexOutOfBoundsException("Index < 0: " + i);
            }
            throw new ArrayIndexOutOfBoundsException("Index > length: " + i + ", " + length);
        }
        return this.zza[i];
    }

    @Override
    public final byte zzb(int i) {
        // No bounds check is made, so callers must already know the index lies inside the array.
        return this.zza[i];
    }

    @Override
    public final int zzc() {
        return 0;
    }

    @Override
    public final int zzd() {
        return this.zzc;
    }
}
