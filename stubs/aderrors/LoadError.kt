// Stand-in for the ad SDK's show errors: the codes a show can fail with.
package aderrors

class LoadError private constructor() {
    enum class Code { INTERNET_UNAVAILABLE_AT_SHOW, NO_AD_FOUND, ASSET_MISSING }
}
