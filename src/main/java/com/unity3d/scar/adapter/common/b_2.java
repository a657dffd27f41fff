package com.unity3d.scar.adapter.common;

/**
 * An error reported under the "GMA" domain.
 */
public final class b_2 extends k_2 {

  /**
   * Without a type, errors default to SCAR_NOT_PRESENT and carry no message.
   */
  public b_2(Object... args) {
    super(c_2.SCAR_NOT_PRESENT, null, args);
  }

  /**
   * @param info - Details about the ad that could not be shown.
   * @return A new error for showing an ad that was not loaded for the placement.
   */
  public static b_2 a(kd.c_2 info) {
    String message =
        String.format("Cannot show ad that is not loaded for placement %s", info.a);
    // Arguments are info.a, info.b and the formatted message, in that order.
    return new b_2(
        c_2.AD_NOT_LOADED_ERROR,
        message,
        new Object[] {info.a, info.b, message}
    );
  }

  @Override
  public final String getDomain() {
    return "GMA";
  }

  public b_2(c_2 type, String message, Object... args) {
    super(type, message, args);
  }
}
