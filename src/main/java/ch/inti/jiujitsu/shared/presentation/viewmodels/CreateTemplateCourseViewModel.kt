/*
 * Backs a screen that creates or edits a template course and links it to day templates. On
 * construction it loads the day templates into a state flow. Create and update first save the
 * course, then add or remove its day-template links one at a time. They report the outcome through
 * loading flags, a success flag and an error message in that same state. All work runs on one
 * main-dispatcher scope, which onCleared cancels.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.usecases.CreateTemplateCourseUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalTime

class CreateTemplateCourseViewModel(
    private val createTemplateCourseUseCase: CreateTemplateCourseUseCase,
    private val templateRepository: TemplateRepository,
) {
    /**
     * The Job is the parent of every coroutine launched here, so cancelling the scope stops all of
     * them together.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Every write replaces the whole state with a copy that changes only some fields, so earlier
     * values carry over; a load error, for example, stays visible until a create or update resets
     * error to null.
     */
    private val _state = MutableStateFlow(CreateTemplateCourseState())
    val state: StateFlow<CreateTemplateCourseState> = _state.asStateFlow()

    init {
        // Runs once per instance, so the day list is not refreshed after later changes.
        loadDayTemplates()
    }

    private fun loadDayTemplates() {
        viewModelScope.launch {
            // Set before the repository call and cleared in both the success and failure branches,
            // so the flag cannot stay on after the call returns.
            _state.value = _state.value.copy(isLoadingDayTemplates = true)

            templateRepository.getAllDayTemplates()
                .onSuccess { templates ->
                    _state.value = _state.value.copy(
                        isLoadingDayTemplates = false,
                        availableDayTemplates = templates
                    )
                }
                .onFailure {
                    // Only the flag and message change; availableDayTemplates keeps whatever it
                    // held before.
                    _state.value = _state.value.copy(isLoadingDayTemplates = false, error = it.message ?: "Erreur lors du chargement des jours")
                }
        }
    }

    // Jours auxquels le template de cours est déjà assigné (édition)
    suspend fun getAssignedDayTemplateIds(templateCourseId: String): Set<String> =
        templateRepository.getAllDayTemplates().getOrNull().orEmpty()
            .filter { dayTemplate ->
                templateRepository.getDayTemplateDetail(dayTemplate.id)
                    .getOrNull()?.courses?.any { it.id == templateCourseId } ?: false
            }
            .map { it.id }.toSet()

    /**
     * Returns at once; callers learn the outcome by watching state, not from a return value.
     */
    fun createTemplateCourse(
        title: String,
        description: String,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int,
        selectedDayTemplateIds: List<String>,
    ) {
        viewModelScope.launch {
            // The error is cleared but success is not reset, so a success from an earlier run
            // stays set during this one.
            _state.value = _state.value.copy(isLoading = true, error = null)

            // 1. Create the template course
            createTemplateCourseUseCase(
                title = title,
                description = description,
                instructorName = instructorName,
                startTime = startTime,
                endTime = endTime,
                location = "Sample Dojo",
                level = level,
                maxParticipants = maxParticipants
            ).onSuccess { course ->
                // 2. Assign to selected day templates
                var allAssigned = true
                // Links are made in list order, and a failed link does not stop the loop, so later
                // days are still tried; an empty list leaves allAssigned true and ends in success.
                for (dayTemplateId in selectedDayTemplateIds) {
                    templateRepository.addCourseToDayTemplate(
                        templateCourseId = course.id,
                        dayTemplateId = dayTemplateId
                    ).onFailure {
                        // No rollback happens: the course stays created and any earlier links stay
                        // in place.
                        allAssigned = false
                    }
                }

                // With three days where only the second fails, the course exists and two links are
                // made, but the state shows the error and success is left unchanged.
                if (allAssigned) {
                    _state.value = _state.value.copy(isLoading = false, success = true)
                } else {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = "Cours créé mais erreur lors de l'assignation aux jours"
                    )
                }
            }.onFailure { error ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = error.message ?: "Erreur lors de la création du template de cours"
                )
            }
        }
    }

    fun updateTemplateCourse(
        templateCourseId: String,
        title: String,
        description: String,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int,
        selectedDayTemplateIds: List<String>,
    ) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // 1. Update the template course
            templateRepository.updateTemplateCourse(
                id = templateCourseId,
                title = title,
                description = description,
                instructorName = instructorName,
                startTime = startTime,
                endTime = endTime,
                location = "Sample Dojo",
                level = level,
                maxParticipants = maxParticipants
            ).onSuccess { course ->
                // 2. Update day template assignments
                // First, get current assignments
                templateRepository.getAllDayTemplates().onSuccess { allDayTemplates ->
                    val currentlySelectedDayTemplateIds = allDayTemplates
                        .filter { dayTemplate ->
                            templateRepository.getDayTemplateDetail(dayTemplate.id)
                                .getOrNull()?.courses?.any { it.id == templateCourseId } ?: false
                        }
                        .map { it.id }

                    // Remove from unselected templates
                    val toRemove = currentlySelectedDayTemplateIds.filter { it !in selectedDayTemplateIds }
                    // Add to newly selected templates
                    val toAdd = selectedDayTemplateIds.filter { it !in currentlySelectedDayTemplateIds }

                    // Current links are found by loading each day's detail; a day whose detail
                    // fails to load counts as unlinked, so it lands in toAdd if selected. With
                    // current A and B and selected B and C, toRemove is A and toAdd is C, while B
                    // is left alone. Removals run before additions, and a failure is recorded
                    // without stopping either loop.
                    var allUpdated = true
                    for (dayTemplateId in toRemove) {
                        templateRepository.removeCourseFromDayTemplate(templateCourseId, dayTemplateId)
                            .onFailure { allUpdated = false }
                    }

                    for (dayTemplateId in toAdd) {
                        templateRepository.addCourseToDayTemplate(templateCourseId, dayTemplateId)
                            .onFailure { allUpdated = false }
                    }

                    if (allUpdated) {
                        _state.value = _state.value.copy(isLoading = false, success = true)
                    } else {
                        _state.value = _state.value.copy(
                            isLoading = false,
                            error = "Template modifié mais erreur lors de la mise à jour des assignations"
                        )
                    }
                }.onFailure {
                    // If the day list cannot be fetched, no link is changed, although the course
                    // fields have already been saved.
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = "Template modifié mais erreur lors de la mise à jour des assignations"
                    )
                }
            }.onFailure { error ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = error.message ?: "Erreur lors de la modification du template de cours"
                )
            }
        }
    }

    // Called when the screen that holds this view model leaves the composition
    fun onCleared() {
        // Stops any create or update still running, which can leave a course saved with only some
        // of its links changed.
        viewModelScope.cancel()
    }
}
