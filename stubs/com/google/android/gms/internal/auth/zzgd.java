// Stand-in for protobuf-lite's BooleanList: a ProtobufList of booleans.
package com.google.android.gms.internal.auth;

interface zzgd extends zzey {
}
