/*
 * Holds the template management screen's state in a StateFlow and refreshes it from the
 * repository. Loading starts once at construction, and each later call launches a coroutine that
 * sets isLoading, fetches day templates and then template courses, and writes either both lists or
 * an error. Deletions reload everything on success, while creating week days replaces only the day
 * template list. Every update copies the current state, so fields it does not name keep their
 * values.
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

class TemplateManagementViewModel(
    private val templateRepository: TemplateRepository
) {

    /**
     * All work launched by this class runs in this scope on the main dispatcher.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    private val _state = MutableStateFlow(TemplateManagementState())
    /**
     * Read-only view for observers; only this class writes through _state.
     */
    val state: StateFlow<TemplateManagementState> = _state.asStateFlow()

    init {
        loadTemplates()
    }

    fun loadTemplates() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            val dayTemplatesResult = templateRepository.getAllDayTemplates()
            val templateCoursesResult = templateRepository.getAllTemplateCourses()

            // Both fetches must succeed; if either fails, neither list is replaced and the
            // previously loaded lists stay in state.
            if (dayTemplatesResult.isSuccess && templateCoursesResult.isSuccess) {
                val dayTemplates = dayTemplatesResult.getOrNull() ?: emptyList()
                val templateCourses = templateCoursesResult.getOrNull() ?: emptyList()

                // Onglet par défaut : si aucun template de jour, sélectionner l'onglet 1
                val defaultTab = if (dayTemplates.isEmpty()) 1 else _state.value.selectedTab

                _state.value = _state.value.copy(
                    isLoading = false,
                    dayTemplates = dayTemplates,
                    templateCourses = templateCourses,
                    selectedTab = defaultTab
                )
            } else {
                // The day template failure message wins over the course failure message, then a
                // fixed fallback; if both fail, only the first message is shown.
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = dayTemplatesResult.exceptionOrNull()?.message
                        ?: templateCoursesResult.exceptionOrNull()?.message
                        ?: "Erreur lors du chargement des templates"
                )
            }
        }
    }

    /**
     * Stores any value as given, with no range check.
     */
    fun setSelectedTab(tab: Int) {
        _state.value = _state.value.copy(selectedTab = tab)
    }

    /**
     * A successful delete triggers a full reload, which also clears any error; on failure only
     * error changes and isLoading is left as it was.
     */
    fun deleteDayTemplate(id: String) {
        viewModelScope.launch {
            templateRepository.deleteDayTemplate(id)
                .onSuccess {
                    loadTemplates() // Recharger après suppression
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        error = error.message ?: "Erreur lors de la suppression du template"
                    )
                }
        }
    }

    fun createAllWeekDays() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            // On success only dayTemplates is replaced; templateCourses and selectedTab keep their
            // prior values, so a tab forced to 1 by an empty list stays at 1.
            templateRepository.createAllWeekDays()
                .onSuccess { days ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        dayTemplates = days
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = error.message ?: "Erreur lors de la création des jours de la semaine"
                    )
                }
        }
    }

    /**
     * Same flow as deleteDayTemplate: reload on success, error message only on failure.
     */
    fun deleteTemplateCourse(id: String) {
        viewModelScope.launch {
            templateRepository.deleteTemplateCourse(id)
                .onSuccess {
                    loadTemplates() // Recharger après suppression
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        error = error.message ?: "Erreur lors de la suppression du cours template"
                    )
                }
        }
    }
}
