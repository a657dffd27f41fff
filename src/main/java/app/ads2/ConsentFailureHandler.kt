/*
 * Serves as three callbacks in one object: it logs consent update failures, forwards a DRM
 * keys-restored event to the dispatcher it is given, and rebuilds objects from bundles. The kind
 * passed in decides what fromBundle builds. A value of 2 yields a rating and any other value
 * yields an l7.TrackGroupArray. Apart from kind, no state is kept.
 */
package app.ads2

import android.os.Bundle
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.HeartRating
import com.google.android.exoplayer2.PercentageRating
import com.google.android.exoplayer2.StarRating
import com.google.android.exoplayer2.ThumbRating
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.util.BundleableUtil
import com.google.android.exoplayer2.util.Consumer

class ConsentFailureHandler(val kind: Int) : ConsentInformation.OnConsentInfoUpdateFailureListener,
Bundleable.Creator<Bundleable>, Consumer<Any?> {

    override fun onConsentInfoUpdateFailure(requestConsentError: FormError) {
        // Consent gathering failed.
        Log.e(
            "TAGSplashConsentDi_2", String.format(
                "%s: %s",
                requestConsentError.errorCode,
                requestConsentError.message
            )
        )
    }

    override fun accept(listener: Any) {
        (listener as DrmSessionEventListener.EventDispatcher).drmKeysRestored()
    }

    override fun fromBundle(bundle: Bundle): Bundleable {
        when (kind) {
            2 -> {
                // A bundle without the type key gives -1, which falls to the else branch and
                // throws.
                val ratingType: Int = bundle.getInt(g6.RatingBundleKeys.FIELD_RATING_TYPE, -1)
                when (ratingType) {
                    0 -> {
                        return HeartRating.CREATOR.fromBundle(bundle)
                    }
                    1 -> {
                        return PercentageRating.CREATOR.fromBundle(bundle)
                    }
                    2 -> {
                        return StarRating.CREATOR.fromBundle(bundle)
                    }
                    3 -> {
                        return ThumbRating.CREATOR.fromBundle(bundle)
                    }
                    else -> {
                        throw IllegalArgumentException("Unknown RatingType: $ratingType")
                    }
                }
            }
            else -> {
                // A missing list yields an empty array. Otherwise each bundle is turned into an
                // l7.TrackGroup through its CREATOR, keeping the order.
                val trackGroupBundles = bundle.getParcelableArrayList<Bundle>(l7.TrackGroupArray.FIELD_TRACK_GROUPS)
                return if (trackGroupBundles == null) {
                    l7.TrackGroupArray()
                } else
                    l7.TrackGroupArray(*BundleableUtil.fromBundleList(l7.TrackGroup.CREATOR, trackGroupBundles).toTypedArray())
            }
        }
    }


}
