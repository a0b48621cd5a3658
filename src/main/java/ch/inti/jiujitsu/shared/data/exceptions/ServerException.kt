package ch.inti.jiujitsu.shared.data.exceptions

/**
 * An Exception subclass that takes only a message and attaches no cause.
 */
class ServerException(message: String) : Exception(message)
