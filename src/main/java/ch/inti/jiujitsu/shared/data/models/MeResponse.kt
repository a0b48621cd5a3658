package ch.inti.jiujitsu.shared.data.models

import kotlinx.serialization.Serializable

/** Current user together with their role permissions. */
@Serializable
data class MeResponse(
    val user: UserDto,
    val permissions: RolePermissionsConfigDto,
)
