package app.ads2

import android.os.Bundle
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import g6.a2_2
import g6.c2_2

class ConsentFailureHandler(val kind: Int) : ConsentInformation.OnConsentInfoUpdateFailureListener,
g6.i_2.a_2, b8.i_2 {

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

    override fun accept(listener: Any?) {
        (listener as m6.h_2.a_2).b()
    }

    override fun e(bundle: Bundle): g6.i_2 {
        when (kind) {
            2 -> {
                val ratingType: Int = bundle.getInt(g6.u1_2.a, -1)
                when (ratingType) {
                    0 -> {
                        return g6.s0_2.g.e(bundle)
                    }
                    1 -> {
                        return g6.n1_2.e.e(bundle)
                    }
                    2 -> {
                        return a2_2.g.e(bundle)
                    }
                    3 -> {
                        return c2_2.g.e(bundle)
                    }
                    else -> {
                        throw IllegalArgumentException("Unknown RatingType: $ratingType")
                    }
                }
            }
            else -> {
                val topicTaxonomyList = bundle.getParcelableArrayList<Bundle>(l7.q0_2.e)
                return if (topicTaxonomyList == null) {
                    l7.q0_2()
                } else
                    l7.q0_2(*b8.d_2.a(l7.p0_2.h, topicTaxonomyList).toTypedArray())
            }
        }
    }


}
