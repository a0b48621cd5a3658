/*
 * Tests the course view models directly on a DemoCourseRepository, with no screen and no backend.
 * Dispatchers.Main is replaced by an unconfined test dispatcher before each test, so each test
 * reads the view model state right after calling a method. Afterwards Main is restored and Koin is
 * stopped.
 */
package ch.inti.app.courses

import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.jiujitsu.shared.data.repository.demo.DemoCourseRepository
import ch.inti.jiujitsu.shared.domain.usecases.CancelCourseCheckInUseCase
import ch.inti.jiujitsu.shared.domain.usecases.CheckInToCourseUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPastCoursesUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUpcomingCoursesUseCase
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.PastCourseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin

/** The rules under the course jobs, on the demo repository (the stubs/ path is in CourseJobsTest). */
@RunWith(AndroidJUnit4::class)
class CourseRulesTest {
    /**
     * JUnit makes a new instance for each test, so changes such as the updateCourse below stay
     * within one test.
     */
    private val repo = DemoCourseRepository()

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun reset() {
        Dispatchers.resetMain()
        // Stops any Koin context so the next test can start its own.
        stopKoin()
    }

    @Test
    fun checkInRefusedWhenFullOrAlreadyCheckedIn() {
        val vm = CourseViewModel(GetUpcomingCoursesUseCase(repo), CheckInToCourseUseCase(repo), CancelCourseCheckInUseCase(repo))
        vm.refreshUpcomingCourses()
        vm.checkInToCourse("course-7") // 12/12
        assertEquals("Course is full", vm.state.value.error)
        vm.checkInToCourse("course-1") // déjà inscrit
        assertEquals("Already checked in", vm.state.value.error)
        // The refused check-in leaves course-1's count at 12.
        assertEquals(12, vm.state.value.upcomingCourses.first { it.id == "course-1" }.currentParticipants)
    }

    @Test
    fun pastCourseFiltersApplyTogether() {
        // « past-course-3 » : l'utilisateur n'y était pas ; il passe à zéro participant
        val empty = runBlocking {
            // Saves the past course back with zero participants, empty notes and no resources,
            // giving a course that must be hidden while the participants filter is on.
            val c = repo.getCourseDetail("past-course-3").getOrThrow().course.copy(currentParticipants = 0)
            repo.updateCourse(c.id, c, "", emptyList())
            c
        }
        val vm = PastCourseViewModel(GetPastCoursesUseCase(repo))
        // Selects that course's month so it is among the loaded past courses.
        vm.updateMonthYear(empty.startTime.month, empty.startTime.year)
        fun shown() = vm.state.value.pastCourses
        // The two toggles combine. The default shows only courses with participants; the first
        // toggle admits the empty course; the second keeps only courses the user checked in to;
        // turning the first back on excludes both kinds.
        assertTrue(shown().isNotEmpty() && shown().all { it.currentParticipants > 0 })
        vm.toggleShowOnlyWithParticipants()
        assertTrue(shown().any { it.id == empty.id })
        vm.toggleShowOnlyParticipated()
        assertTrue(shown().isNotEmpty() && shown().all { it.userCheckedIn })
        vm.toggleShowOnlyWithParticipants()
        assertFalse(shown().any { it.currentParticipants == 0 || !it.userCheckedIn })
    }
}
