/*
 * Holds the screen state for one day template and its courses in a single StateFlow and updates it
 * from repository results. Each public method launches a coroutine on the main dispatcher, calls
 * the repository, then replaces the state with a copy that changes only the fields tied to that
 * operation. Adding or removing a course reloads the whole detail on success. The available course
 * list is filtered against whatever detail is in the state when it arrives, so it depends on the
 * detail being loaded first.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel pour la gestion des détails d'un template de jour et des cours associés
 */
class DayTemplateDetailViewModel(
    private val templateRepository: TemplateRepository
) {
    /**
     * Launches resume on the main dispatcher, so each read-then-copy of the state below runs on
     * that one thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    private val _state = MutableStateFlow(DayTemplateDetailState())
    /**
     * Observers get this read-only view; only this class writes to the mutable flow.
     */
    val state: StateFlow<DayTemplateDetailState> = _state.asStateFlow()

    /**
     * Charger les détails d'un template de jour avec ses cours
     */
    fun loadDayTemplateDetail(id: String) {
        viewModelScope.launch {
            // Clearing the error before the request keeps an old message from showing during a
            // reload.
            _state.value = _state.value.copy(isLoading = true, error = null)
            // A failure keeps the previous dayTemplateDetail and only sets the message, falling
            // back to a fixed text when the exception has none.
            templateRepository.getDayTemplateDetail(id)
                .onSuccess { detail: DayTemplateDetail ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        dayTemplateDetail = detail
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = error.message ?: "Erreur lors du chargement du template"
                    )
                }
        }
    }

    /**
     * Charger tous les cours disponibles
     */
    fun loadAvailableCourses() {
        viewModelScope.launch {
            // This request has its own loading flag, so it never toggles the main isLoading
            // indicator.
            _state.value = _state.value.copy(isLoadingAvailableCourses = true)
            templateRepository.getAllTemplateCourses()
                .onSuccess { courses: List<TemplateCourse> ->
                    // Exclure les cours déjà liés au template de jour
                    val linkedIds = _state.value.dayTemplateDetail?.courses?.map { it.id }?.toSet() ?: emptySet()
                    // With linked ids {a, b} and courses a, b, c, only c remains; if no detail is
                    // loaded yet the set is empty and every course is kept.
                    val available = courses.filter { it.id !in linkedIds }
                    _state.value = _state.value.copy(
                        isLoadingAvailableCourses = false,
                        availableCourses = available
                    )
                }
                .onFailure {
                    // On failure the previous availableCourses stays and no error is set.
                    _state.value = _state.value.copy(isLoadingAvailableCourses = false)
                }
        }
    }

    /**
     * Ajouter un cours à un template de jour
     */
    fun addCourseToDayTemplate(templateCourseId: String, dayTemplateId: String) {
        viewModelScope.launch {
            // Success starts a new loadDayTemplateDetail launch instead of editing the list
            // locally; availableCourses is not recomputed here.
            templateRepository.addCourseToDayTemplate(templateCourseId, dayTemplateId)
                .onSuccess {
                    // Recharger les détails pour obtenir les données actualisées
                    loadDayTemplateDetail(dayTemplateId)
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        error = error.message ?: "Erreur lors de l'ajout du cours"
                    )
                }
        }
    }

    /**
     * Supprimer un cours d'un template de jour
     */
    fun removeCourseFromDayTemplate(templateCourseId: String, dayTemplateId: String) {
        viewModelScope.launch {
            // Same flow as adding: reload on success, otherwise set the error message without
            // touching isLoading.
            templateRepository.removeCourseFromDayTemplate(templateCourseId, dayTemplateId)
                .onSuccess {
                    // Recharger les détails pour obtenir les données actualisées
                    loadDayTemplateDetail(dayTemplateId)
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        error = error.message ?: "Erreur lors de la suppression du cours"
                    )
                }
        }
    }

}
