/*
 * Keeps the default course-template settings in one observable state and moves them between that
 * state and a preferences repository. Both public methods start a coroutine in viewModelScope.
 * Each coroutine first marks its operation as running, then calls the repository one value at a
 * time, and finally puts the result, or an error text, into the state with update. Loading fills
 * the seven default fields from storage. Saving writes the caller's seven values and then copies
 * those same arguments into the state instead of reading them back.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ch.inti.jiujitsu.shared.data.repositories.TemplatePreferencesRepository
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TemplateSettingsViewModel(
    private val preferencesRepository: TemplatePreferencesRepository
) : ViewModel() {
    /**
     * Only this class writes the state, and every change goes through update, so each copy starts
     * from the latest value.
     */
    private val _state = MutableStateFlow(TemplateSettingsState())
    /**
     * Read-only view for observers, who always get the most recent state.
     */
    val state: StateFlow<TemplateSettingsState> = _state.asStateFlow()

    fun loadDefaults() {
        viewModelScope.launch {
            // Clearing error here means a message from an earlier failed call disappears as soon
            // as a new load starts.
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                val startHour = preferencesRepository.getDefaultStartHour()
                val startMinute = preferencesRepository.getDefaultStartMinute()
                val endHour = preferencesRepository.getDefaultEndHour()
                val endMinute = preferencesRepository.getDefaultEndMinute()
                val instructor = preferencesRepository.getDefaultInstructor()
                val level = preferencesRepository.getDefaultLevel()
                val maxParticipants = preferencesRepository.getDefaultMaxParticipants()

                // The state changes once, after all seven reads succeed, so observers never see a
                // half-filled set of defaults.
                _state.update {
                    it.copy(
                        isLoading = false,
                        isLoaded = true,
                        defaultStartHour = startHour,
                        defaultStartMinute = startMinute,
                        defaultEndHour = endHour,
                        defaultEndMinute = endMinute,
                        defaultInstructor = instructor,
                        defaultLevel = level,
                        defaultMaxParticipants = maxParticipants
                    )
                }
            } catch (e: Exception) {
                // On failure the default fields keep whatever they held before; only the loading
                // flag and the message change.
                _state.update { it.copy(isLoading = false, error = "Erreur lors du chargement des paramètres: ${e.message}") }
            }
        }
    }

    fun saveDefaults(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int, instructor: String, level: CourseLevel, maxParticipants: Int) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null, successMessage = null) }
            try {
                // Each value is written on its own. An exception partway, for example at
                // setDefaultLevel, leaves the first five values stored while the state still shows
                // the old defaults.
                preferencesRepository.setDefaultStartHour(startHour)
                preferencesRepository.setDefaultStartMinute(startMinute)
                preferencesRepository.setDefaultEndHour(endHour)
                preferencesRepository.setDefaultEndMinute(endMinute)
                preferencesRepository.setDefaultInstructor(instructor)
                preferencesRepository.setDefaultLevel(level)
                preferencesRepository.setDefaultMaxParticipants(maxParticipants)

                // The state mirrors the arguments rather than reading storage again.
                _state.update {
                    it.copy(
                        isSaving = false,
                        defaultStartHour = startHour,
                        defaultStartMinute = startMinute,
                        defaultEndHour = endHour,
                        defaultEndMinute = endMinute,
                        defaultInstructor = instructor,
                        defaultLevel = level,
                        defaultMaxParticipants = maxParticipants,
                        successMessage = "Paramètres enregistrés avec succès"
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, error = "Erreur lors de l'enregistrement: ${e.message}") }
            }
        }
    }
}
