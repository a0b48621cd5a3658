package ch.inti.jiujitsu

/**
 * Default HTTP server port.
 */
const val SERVER_PORT = 8080
