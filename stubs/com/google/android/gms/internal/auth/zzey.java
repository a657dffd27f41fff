// Stand-in for protobuf-lite's ProtobufList: zzd(capacity) copies the list with that capacity.
package com.google.android.gms.internal.auth;

interface zzey {
    zzey zzd(int capacity);
}
