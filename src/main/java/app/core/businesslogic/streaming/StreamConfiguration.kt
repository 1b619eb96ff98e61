package app.core.businesslogic.streaming

/**
 * The configuration a stream session is started with, as the dependency scope holds it.
 */
class StreamConfiguration
