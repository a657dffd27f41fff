// Stand-in for Play services' LocationCallback: told of each fix the stand-in client passes on.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
