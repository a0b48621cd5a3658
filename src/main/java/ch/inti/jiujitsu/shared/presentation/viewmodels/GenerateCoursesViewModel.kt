/*
 * Drives a screen that generates courses from selected day templates over a number of weeks. Every
 * change replaces the whole state in one MutableStateFlow with a modified copy, exposed read-only
 * as state. Construction starts loading the templates. The user then toggles ids and sets the
 * start date and week count before generateCourses sends them to the course repository. Coroutines
 * run in a private Main-dispatcher scope that onCleared cancels.
 */
package ch.inti.jiujitsu.shared.presentation.viewmodels

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate

class GenerateCoursesViewModel(
    private val templateRepository: TemplateRepository,
    private val courseRepository: CourseRepository
) {
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    
    private val _state = MutableStateFlow(GenerateCoursesState())
    val state: StateFlow<GenerateCoursesState> = _state.asStateFlow()

    init {
        loadDayTemplates()
    }

    private fun loadDayTemplates() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            
            // The repository returns a Result: success keeps only active templates, failure stores
            // the error message or a French fallback, and isLoading is cleared either way.
            templateRepository.getAllDayTemplates().fold(
                onSuccess = { dayTemplates ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        dayTemplates = dayTemplates.filter { it.isActive }
                    )
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = error.message ?: "Erreur lors du chargement des templates"
                    )
                }
            )
        }
    }

    fun toggleDayTemplate(dayTemplateId: String) {
        // Adding or removing the id builds a new set, so the StateFlow emits a different value;
        // toggling the same id twice restores the original selection.
        val currentIds = _state.value.selectedDayTemplateIds
        _state.value = _state.value.copy(
            selectedDayTemplateIds = if (currentIds.contains(dayTemplateId)) {
                currentIds - dayTemplateId
            } else {
                currentIds + dayTemplateId
            }
        )
    }

    fun toggleAllDayTemplates() {
        val allIds = _state.value.dayTemplates.map { it.id }.toSet()
        _state.value = _state.value.copy(
            selectedDayTemplateIds = if (_state.value.selectedDayTemplateIds.size == allIds.size) {
                emptySet()
            } else {
                allIds
            }
        )
    }

    fun updateStartDate(date: LocalDate) {
        _state.value = _state.value.copy(startDate = date)
    }

    fun updateNumberOfWeeks(weeks: Int) {
        // Clamps to the range 1..52, so 0 becomes 1 and 60 becomes 52.
        _state.value = _state.value.copy(numberOfWeeks = weeks.coerceIn(1, 52))
    }

    fun generateCourses(onSuccess: () -> Unit) {
        // The selection is read before launching, so later toggles do not change this request; an
        // empty selection only sets an error and nothing is sent.
        val selectedIds = _state.value.selectedDayTemplateIds
        if (selectedIds.isEmpty()) {
            _state.value = _state.value.copy(error = "Veuillez sélectionner au moins un jour")
            return
        }

        viewModelScope.launch {
            // startDate and numberOfWeeks are read after this update, inside the coroutine.
            _state.value = _state.value.copy(isGenerating = true, error = null, generationSuccess = false)
            
            courseRepository.generateCourses(
                dayTemplateIds = selectedIds.toList(),
                startDate = _state.value.startDate,
                numberOfWeeks = _state.value.numberOfWeeks
            ).fold(
                onSuccess = { response ->
                    _state.value = _state.value.copy(
                        isGenerating = false,
                        generationSuccess = true,
                        generatedCoursesCount = response.coursesCreated
                    )
                    onSuccess()
                },
                onFailure = { error ->
                    _state.value = _state.value.copy(
                        isGenerating = false,
                        error = error.message ?: "Erreur lors de la génération des cours"
                    )
                }
            )
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    fun resetGenerationSuccess() {
        _state.value = _state.value.copy(
            generationSuccess = false,
            generatedCoursesCount = 0
        )
    }

    // Calculate end date based on start date and number of weeks
    fun calculateEndDate(): LocalDate {
        val startDate = _state.value.startDate
        // The span covers whole weeks and ends six days after the start of the last week: 1 week
        // adds 6 days, 2 weeks add 13.
        val days = (_state.value.numberOfWeeks - 1) * 7 + 6
        
        var year = startDate.year
        var month = startDate.monthNumber
        var day = startDate.dayOfMonth + days
        
        // Handle month overflow
        while (day > getDaysInMonth(month, year)) {
            // Example: day 28 of month 1 plus 13 gives 41, and subtracting 31 leaves day 10 of
            // month 2; going past month 12 rolls over to month 1 of the next year.
            day -= getDaysInMonth(month, year)
            month++
            if (month > 12) {
                month = 1
                year++
            }
        }
        
        return LocalDate(year, month, day)
    }
    
    private fun getDaysInMonth(month: Int, year: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            2 -> if (isLeapYear(year)) 29 else 28
            else -> 30
        }
    }
    
    private fun isLeapYear(year: Int): Boolean {
        // A year divisible by 4 is a leap year unless it is a century, and centuries divisible by
        // 400 are leap years again, so 2000 is a leap year and 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
    }

    // Called when the screen that holds this view model leaves the composition
    fun onCleared() {
        // Cancelling the scope's Job cancels any load or generation still running, and coroutines
        // launched from this instance afterwards do not run.
        viewModelScope.cancel()
    }
}
