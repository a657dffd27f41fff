// Stand-in for Unity SCAR's adapter interface: a marker type.
package com.unity3d.scar.adapter.common;

/**
 * Declares nothing. The real adapter interface declares the ad methods.
 */
public interface ScarAdapter {
}
