/*
 * Holds a numeric code, a message and optional keyed data.
 */
package app.solrarix

data class Response(
    val code: Int,
    val message: String,
    val data: Map<String, Any>?
)
