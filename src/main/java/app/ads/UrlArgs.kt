/*
 * Value type that pairs a URL with an int-coded click preference; equality covers both fields.
 */
package app.ads

import androidx.recyclerview.widget.IntEnumChecks
import app.util.EnumSupport
import com.applovin.impl.ClickPreferenceNames

class UrlArgs(val url: String, val clickPreference: Int) {

    init {
        IntEnumChecks.checkNotNull(clickPreference, "clickPreference")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlArgs) return false
        if (url != other.url) return false
        return clickPreference == other.clickPreference
    }

    override fun hashCode(): Int {
        // Combines both fields with a multiplier of 31; these are the same fields equals compares,
        // so equal instances hash alike.
        return url.hashCode() * 31 + EnumSupport.hashCodeOf(clickPreference)
    }

    override fun toString(): String {
        // Shows the preference's name rather than its raw number.
        return "UrlArgs(url=" + url + ", clickPreference=" + ClickPreferenceNames.nameOf(clickPreference) + ")"
    }

}
