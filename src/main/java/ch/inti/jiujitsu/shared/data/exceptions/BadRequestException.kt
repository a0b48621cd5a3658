package ch.inti.jiujitsu.shared.data.exceptions

/**
 * Carries only a message; the demo template repository returns it for duplicate day names.
 */
class BadRequestException(message: String) : Exception(message)
