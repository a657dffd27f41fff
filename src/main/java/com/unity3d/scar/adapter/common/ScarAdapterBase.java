/*
 * A common base for ScarAdapter implementations. It holds the shared error factory, a loader and a
 * signals holder that are assigned later, and a ConcurrentHashMap field b.
 */
package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ScarAdapterBase implements ScarAdapter {

  public final AdsErrorHandler<WebViewAdsError> errorFactory;

  public ld.AdLoader loader;

  public final ConcurrentHashMap b;

  public kd.SignalsHolder signals;

  /**
   * Only the error factory is set here; loader and signals start null.
   */
  public ScarAdapterBase(AdsErrorHandler<WebViewAdsError> errorFactory) {
    // The map is created once here and the field is final, so every user of the adapter shares
    // this one instance.
    this.b = new ConcurrentHashMap();
    this.errorFactory = errorFactory;
  }
}
