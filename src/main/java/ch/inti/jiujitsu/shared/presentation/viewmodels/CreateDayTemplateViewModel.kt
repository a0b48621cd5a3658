/*
 * Creates day templates through TemplateRepository and publishes progress as a
 * CreateDayTemplateState flow. On construction it starts loading all stored templates into the
 * state. createDayTemplate then checks the name against that list synchronously before launching
 * the repository call on the main-dispatcher scope. Errors from that check and from the repository
 * both land in the error field. clearError resets the flags but keeps the loaded templates.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CreateDayTemplateViewModel(
    private val templateRepository: TemplateRepository
) {
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    
    private val _state = MutableStateFlow(CreateDayTemplateState())
    val state: StateFlow<CreateDayTemplateState> = _state.asStateFlow()
    
    init {
        loadExistingTemplates()
    }
    
    /**
     * A failed load leaves existingTemplates empty, so the local duplicate check then lets every
     * name through and only the repository can reject it.
     */
    private fun loadExistingTemplates() {
        viewModelScope.launch {
            templateRepository.getAllDayTemplates().fold(
                onSuccess = { templates ->
                    _state.value = _state.value.copy(existingTemplates = templates)
                },
                onFailure = { _ ->
                    // Ne pas afficher d'erreur si on ne peut pas charger les templates
                }
            )
        }
    }
    
    fun createDayTemplate(name: String, dayOfWeek: Int, description: String?) {
        // Validation côté client
        if (name.isBlank()) {
            // A rejected name sets the error without calling the repository, and isLoading and
            // success are forced to false.
            _state.value = _state.value.copy(
                isLoading = false,
                success = false,
                error = "Le nom du template ne peut pas être vide"
            )
            return
        }
        
        // Vérifier si un template avec le même nom existe déjà (insensible à la casse)
        val nameTrimmed = name.trim()
        // The trimmed input is compared with stored names as they are, ignoring case, so "  Lundi
        // " matches a stored "lundi".
        val duplicateTemplate = _state.value.existingTemplates.find { 
            it.name.equals(nameTrimmed, ignoreCase = true)
        }
        if (duplicateTemplate != null) {
            _state.value = _state.value.copy(
                isLoading = false,
                success = false,
                error = "Un template avec ce nom existe déjà"
            )
            return
        }
        
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            
            // The trimmed name is sent, and a blank description becomes null.
            templateRepository.createDayTemplate(
                name = nameTrimmed,
                dayOfWeek = dayOfWeek,
                description = description?.takeIf { it.isNotBlank() }
            ).fold(
                onSuccess = { _ ->
                    _state.value = _state.value.copy(isLoading = false, success = true)
                },
                onFailure = { error ->
                    // Si l'erreur contient des indications de duplicata, on le détecte
                    val errorMessage = error.message ?: "Erreur lors de la création du template de jour"
                    val finalErrorMessage = if (errorMessage.contains("existe déjà", ignoreCase = true) ||
                        errorMessage.contains("duplicate", ignoreCase = true) ||
                        errorMessage.contains("Conflict", ignoreCase = true)) {
                        "Un template avec ce nom existe déjà"
                    } else {
                        // A message containing "existe déjà", "duplicate" or "Conflict" in any
                        // case is replaced by the same duplicate-name text as the local check, and
                        // any other message passes through unchanged.
                        errorMessage
                    }
                    
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = finalErrorMessage
                    )
                }
            )
        }
    }
    
    fun clearError() {
        // existingTemplates is kept, so the duplicate check still works after clearing.
        _state.value = _state.value.copy(isLoading = false, success = false, error = null)
    }
}
