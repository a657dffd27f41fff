/*
 * A Runnable whose run method is empty, so running it changes nothing.
 */
package com.applovin.impl.adview;

/**
 * The task MapRefreshTask posts for the location-info map; nothing in the app creates one, so
 * MapInfoFragment.refreshRunnable stays null.
 */
public final class MapRefreshRunnable implements Runnable {
    @Override
    public void run() {
    }
}
