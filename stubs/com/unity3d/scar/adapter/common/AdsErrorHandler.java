// Stand-in for Unity SCAR's error factory: a type parameterised by the error it makes.
package com.unity3d.scar.adapter.common;

public interface AdsErrorHandler<T> {
}
