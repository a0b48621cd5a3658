package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.UserRole

/**
 * État de l'écran de modification d'utilisateur
 */
data class EditUserState(
    val isSaving: Boolean = false,
    val success: Boolean = false,
    val error: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String? = null,
    val belt: Belt = Belt.WHITE,
    val stripes: Int = 0,
    val role: UserRole,
    val isActive: Boolean,
    // Delete functionality
    val showDeleteDialog: Boolean = false,
    val isDeleting: Boolean = false,
    val deleted: Boolean = false
)
