/*
 * Edits one existing course, keeping the form in a single state flow that the UI reads. The state
 * starts from the course plus optional notes and resources. Each update method swaps in a copy
 * with one new value and no error. saveCourse checks a snapshot and stops at the first problem.
 * Only a valid snapshot starts a coroutine that calls the repository and then records success or
 * an error.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDateTime

class CourseEditViewModel(
    private val courseRepository: CourseRepository,
    val course: Course,
    initialInstructorNotes: String? = null,
    initialResources: List<CourseResource> = emptyList()
) {
    /**
     * The scope runs on Dispatchers.Main with its own Job, so state writes inside launch happen on
     * the main dispatcher.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Null initial notes become an empty string, so the form never holds null text.
     */
    private val _state = MutableStateFlow(
        CourseEditState(
            title = course.title,
            description = course.description,
            instructor = course.instructor,
            startTime = course.startTime,
            endTime = course.endTime,
            level = course.level,
            maxParticipants = course.maxParticipants,
            instructorNotes = initialInstructorNotes ?: "",
            resources = initialResources
        )
    )
    val state: StateFlow<CourseEditState> = _state.asStateFlow()

    /**
     * Every updater clears error, so a failed save's message disappears as soon as the user
     * changes any field.
     */
    fun updateTitle(title: String) {
        _state.value = _state.value.copy(title = title, error = null)
    }

    fun updateDescription(description: String) {
        _state.value = _state.value.copy(description = description, error = null)
    }

    fun updateInstructor(instructor: String) {
        _state.value = _state.value.copy(instructor = instructor, error = null)
    }

    fun updateStartTime(startTime: LocalDateTime) {
        _state.value = _state.value.copy(startTime = startTime, error = null)
    }

    fun updateEndTime(endTime: LocalDateTime) {
        _state.value = _state.value.copy(endTime = endTime, error = null)
    }

    fun updateLevel(level: CourseLevel) {
        _state.value = _state.value.copy(level = level, error = null)
    }

    fun updateMaxParticipants(max: Int) {
        _state.value = _state.value.copy(maxParticipants = max, error = null)
    }

    fun updateInstructorNotes(notes: String) {
        _state.value = _state.value.copy(instructorNotes = notes, error = null)
    }

    fun addResource(title: String, url: String, type: ResourceType) {
        val newResource = CourseResource(title, url, type)
        // Appends without a duplicate check, so adding the same title, url and type twice gives
        // two equal entries.
        _state.value = _state.value.copy(resources = _state.value.resources + newResource, error = null)
    }

    fun removeResource(resource: CourseResource) {
        // List minus drops only the first element equal to the argument, so of two equal resources
        // one remains.
        _state.value = _state.value.copy(resources = _state.value.resources - resource, error = null)
    }

    fun saveCourse() {
        val currentState = _state.value

        // Checks run in a fixed order and return at the first failure, so only one error shows:
        // blank title, blank instructor, missing times, end not after start, then capacity.
        if (currentState.title.isBlank()) {
            _state.value = currentState.copy(error = "Le titre est requis")
            return
        }

        if (currentState.instructor.isBlank()) {
            _state.value = currentState.copy(error = "Le nom du professeur est requis")
            return
        }

        if (currentState.startTime == null || currentState.endTime == null) {
            _state.value = currentState.copy(error = "Les horaires sont requis")
            return
        }

        // Equal times fail too: a start and an end both at 18:00 are refused because >= holds.
        if (currentState.startTime >= currentState.endTime) {
            _state.value = currentState.copy(error = "L'heure de fin doit être après l'heure de début")
            return
        }

        // Vérifier que le nombre de participants ne peut pas descendre en dessous du nombre actuel
        if (currentState.maxParticipants < course.currentParticipants) {
            // Example: with 12 current participants a maximum of 10 is refused and the message
            // shows 12, while 12 itself passes because the test is strictly less than.
            _state.value = currentState.copy(
                error = "Le nombre maximum de participants ne peut pas être inférieur au nombre actuel (${course.currentParticipants})"
            )
            return
        }

        // From here on the code uses the currentState snapshot, so field edits made while the save
        // runs are replaced when the result is written.
        viewModelScope.launch {
            _state.value = currentState.copy(isLoading = true, error = null)

            val updatedCourse = course.copy(
                title = currentState.title,
                description = currentState.description,
                instructor = currentState.instructor,
                startTime = currentState.startTime,
                endTime = currentState.endTime,
                level = currentState.level,
                maxParticipants = currentState.maxParticipants
            )

            // Notes and resources go to the repository beside the course object, not inside it.
            val result = courseRepository.updateCourse(
                course.id,
                updatedCourse,
                currentState.instructorNotes,
                currentState.resources
            )

            if (result.isSuccess) {
                // The updaters copy the state without touching success, so once set it stays true.
                _state.value = currentState.copy(isLoading = false, success = true)
            } else {
                _state.value = currentState.copy(
                    isLoading = false,
                    error = result.exceptionOrNull()?.message ?: "Erreur lors de la mise à jour du cours"
                )
            }
        }
    }
}
