// Stand-in for protobuf-lite's AbstractProtobufList: a list that stays mutable until zzb() freezes it.
package com.google.android.gms.internal.auth;

import java.util.AbstractList;

@SuppressWarnings("rawtypes")
abstract class zzdq extends AbstractList {
    private boolean mutable = true;

    final void zza() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    final void zzb() {
        mutable = false;
    }
}
