/*
 * Holds the state of one course's detail screen and runs repository calls for it. Each public
 * action launches its own coroutine, calls a CourseRepository method that returns a Result, and
 * writes the outcome into StateFlows or reports it through the caller's callbacks. Construction
 * starts a detail load at once, so state begins as Loading and then moves to Success or Error.
 * When the server confirms that a participant was added or removed, fresh loads of both the detail
 * and the available users follow.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CourseDetailViewModel(
    private val courseRepository: CourseRepository,
    private val course: Course
) {
    fun getCourse(): Course = course

    /**
     * Every action launches on this scope, so repository results and StateFlow writes happen on
     * Dispatchers.Main.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())

    private val _state = MutableStateFlow<CourseDetailState>(CourseDetailState.Loading)
    val state: StateFlow<CourseDetailState> = _state.asStateFlow()

    private val _availableUsers = MutableStateFlow<List<User>>(emptyList())
    val availableUsers: StateFlow<List<User>> = _availableUsers.asStateFlow()

    private val _isLoadingUsers = MutableStateFlow(false)
    val isLoadingUsers: StateFlow<Boolean> = _isLoadingUsers.asStateFlow()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the scope and
     * flows above are already set when this first load launches.
     */
    init {
        loadCourseDetail()
    }

    fun loadCourseDetail() {
        viewModelScope.launch {
            // This is reset on every call, so a reload after an add or remove briefly replaces the
            // Success state with Loading.
            _state.value = CourseDetailState.Loading
            println("🚀 CourseDetailViewModel: Loading course detail for ${course.id}")

            // A failure with a null message maps to fixed text, so Error always carries a message.
            courseRepository.getCourseDetail(course.id)
                .onSuccess { detail ->
                    _state.value = CourseDetailState.Success(detail)
                    println("✅ CourseDetailViewModel: Loaded course detail with ${detail.participants.size} participants and ${detail.resources.size} resources")
                }
                .onFailure { error ->
                    _state.value = CourseDetailState.Error(error.message ?: "Failed to load course detail")
                    println("❌ CourseDetailViewModel: Failed to load course detail: ${error.message}")
                }
        }
    }

    /**
     * Unlike the detail load, a failure keeps the previous list and is reported only through
     * onError. The reloads after an add or remove pass no callback, so their failures appear only
     * in the log.
     */
    fun loadAvailableUsers(onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            _isLoadingUsers.value = true
            println("🚀 CourseDetailViewModel: Loading available users for course ${course.id}")

            courseRepository.getAvailableUsers(course.id)
                .onSuccess { users ->
                    _availableUsers.value = users
                    println("✅ CourseDetailViewModel: Loaded ${users.size} available users")
                }
                .onFailure { error ->
                    println("❌ CourseDetailViewModel: Failed to load available users: ${error.message}")
                    onError(error.message ?: "Failed to load available users")
                }

            // This is cleared after either outcome, because both Result branches run before this
            // line.
            _isLoadingUsers.value = false
        }
    }

    /**
     * A request can come back as a successful Result yet still be refused. In that case
     * response.success is false, and onError receives the server message, or an empty string when
     * that message is null.
     */
    fun addParticipant(userId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            println("🚀 CourseDetailViewModel: Adding participant $userId to course ${course.id}")

            courseRepository.addParticipantToCourse(course.id, userId)
                .onSuccess { response ->
                    if (response.success) {
                        println("✅ CourseDetailViewModel: Successfully added participant")
                        // Reload course detail to show updated participants list
                        loadCourseDetail()
                        // Reload available users to remove from available list
                        loadAvailableUsers()
                        // This fires as soon as the reloads are launched, not when they finish, so
                        // the flows may still hold the old lists.
                        onSuccess()
                    } else {
                        println("❌ CourseDetailViewModel: Failed to add participant: ${response.message}")
                        onError(response.message ?: "")
                    }
                }
                .onFailure { error ->
                    println("❌ CourseDetailViewModel: Error adding participant: ${error.message}")
                    onError(error.message ?: "Failed to add participant")
                }
        }
    }

    /**
     * This mirrors addParticipant against the remove endpoint, with the same success, refusal and
     * failure paths.
     */
    fun removeParticipant(userId: String, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            println("🚀 CourseDetailViewModel: Removing participant $userId from course ${course.id}")

            courseRepository.removeParticipantFromCourse(course.id, userId)
                .onSuccess { response ->
                    if (response.success) {
                        println("✅ CourseDetailViewModel: Successfully removed participant")
                        // Reload course detail to show updated participants list
                        loadCourseDetail()
                        // Reload available users to add back to available list
                        loadAvailableUsers()
                        onSuccess()
                    } else {
                        println("❌ CourseDetailViewModel: Failed to remove participant: ${response.message}")
                        onError(response.message ?: "")
                    }
                }
                .onFailure { error ->
                    println("❌ CourseDetailViewModel: Error removing participant: ${error.message}")
                    onError(error.message ?: "Failed to remove participant")
                }
        }
    }
}
