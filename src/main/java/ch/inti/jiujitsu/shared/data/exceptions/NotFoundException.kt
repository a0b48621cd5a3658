package ch.inti.jiujitsu.shared.data.exceptions

/**
 * Carries only a message; the demo template repository returns it for unknown ids.
 */
class NotFoundException(message: String) : Exception(message)
