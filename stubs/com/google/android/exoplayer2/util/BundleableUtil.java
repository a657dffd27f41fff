// Stand-in for ExoPlayer's BundleableUtil (not in the served 2.14.2): builds each object of a Bundle list with the creator.
package com.google.android.exoplayer2.util;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

import java.util.ArrayList;
import java.util.List;

public final class BundleableUtil {
    private BundleableUtil() {
    }

    /**
     * Returns a mutable ArrayList, while ExoPlayer's version returns an ImmutableList.
     */
    public static <T extends Bundleable> List<T> fromBundleList(Bundleable.Creator<T> creator, List<Bundle> bundles) {
        List<T> result = new ArrayList<>(bundles.size());
        for (Bundle bundle : bundles) {
            result.add(creator.fromBundle(bundle));
        }
        return result;
    }
}
