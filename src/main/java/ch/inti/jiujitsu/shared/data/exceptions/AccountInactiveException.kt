package ch.inti.jiujitsu.shared.data.exceptions

/**
 * A plain Exception subclass that carries only a message.
 */
class AccountInactiveException(message: String) : Exception(message)
