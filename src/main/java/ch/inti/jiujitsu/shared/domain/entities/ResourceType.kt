/*
 * Serializable enum of the three resource kinds: video, document or link.
 */
package ch.inti.jiujitsu.shared.domain.entities

import kotlinx.serialization.Serializable

@Serializable
enum class ResourceType { VIDEO, DOCUMENT, LINK }
