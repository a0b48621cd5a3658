package ch.inti.jiujitsu.shared.data.exceptions

/**
 * A message-only Exception subclass with no cause attached.
 */
class UnauthorizedException(message: String) : Exception(message)
