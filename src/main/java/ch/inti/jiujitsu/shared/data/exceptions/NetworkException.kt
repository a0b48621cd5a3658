package ch.inti.jiujitsu.shared.data.exceptions

/**
 * Wraps a message together with an underlying cause, which may be null.
 */
class NetworkException(message: String, cause: Throwable?) : Exception(message, cause)
