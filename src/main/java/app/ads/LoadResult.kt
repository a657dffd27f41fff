/*
 * Pairs a request with an optional ad unit or error; omitted fields default to null or 0.
 */
package app.ads

import errors.LoadError

data class LoadResult(
    val appRequest: AppRequest,
    val adUnit: AdUnit?               = null,
    val error:   LoadError?           = null,
    val requestResponseCodeNs: Long   = 0,
    val readDataNs: Long              = 0,
)
