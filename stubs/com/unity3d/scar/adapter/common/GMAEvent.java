// Stand-in for Unity SCAR's GMA event kinds: the two error kinds the adapter reports.
package com.unity3d.scar.adapter.common;

/**
 * Only two kinds. The real enum lists many more events.
 */
public enum GMAEvent {
    SCAR_NOT_PRESENT,
    AD_NOT_LOADED_ERROR
}
