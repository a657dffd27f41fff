// Stand-in for the Play services hermetic file overrides of a flags context: a plain value type.
package com.google.android.gms.internal.auth;

class zzdj {
}
