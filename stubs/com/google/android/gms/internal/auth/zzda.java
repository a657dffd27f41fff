// Stand-in for the Play services flags context (FlagsContext): a context and its file overrides.
package com.google.android.gms.internal.auth;

import android.content.Context;

abstract class zzda {
    abstract Context zza();

    abstract zzdj zzb();
}
