/*
 * Sends the entered course fields to CreateCourseUseCase on a coroutine and exposes the progress
 * as a CreateCourseState flow. createCourse marks the state as loading and waits for the use
 * case's Result. It then clears loading and sets either success or an error message. Observers
 * only read state.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.usecases.CreateCourseUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class CreateCourseViewModel(
    private val createCourseUseCase: CreateCourseUseCase
) {
    /**
     * A Main-dispatcher scope with its own Job, so every state write runs on the main thread.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    
    private val _state = MutableStateFlow(CreateCourseState())
    val state: StateFlow<CreateCourseState> = _state.asStateFlow()
    
    fun createCourse(
        title: String,
        description: String,
        instructor: String,
        date: LocalDate,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int
    ) {
        // No field is checked here; the Result from the use case alone decides success or failure.
        viewModelScope.launch {
            // Clears any earlier error but leaves success as it was.
            _state.value = _state.value.copy(isLoading = true, error = null)
            
            // A failure without a message falls back to the fixed French text.
            createCourseUseCase(
                title = title,
                description = description,
                instructor = instructor,
                date = date,
                startTime = startTime,
                endTime = endTime,
                level = level,
                maxParticipants = maxParticipants
            ).fold(
                onSuccess = { course ->
                    _state.value = _state.value.copy(isLoading = false, success = true)
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = error.message ?: "Erreur lors de la création du cours"
                    )
                }
            )
        }
    }
}
