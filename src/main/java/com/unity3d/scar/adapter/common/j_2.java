package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 implements f_2 {

  public final d_2<k_2> d;

  public ld.d_2 a;

  public final ConcurrentHashMap b;

  public kd.a_2 c;

  /**
   * Only the error factory is set here; a and c start null.
   */
  public j_2(d_2<k_2> errorFactory) {
    this.b = new ConcurrentHashMap();
    this.d = errorFactory;
  }
}
