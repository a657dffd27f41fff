/*
 * Pairs an integer status code with a byte array of data.
 */
package app.ads

data class NetworkServerResponse(
    val statusCode: Int,
    val data: ByteArray
)
