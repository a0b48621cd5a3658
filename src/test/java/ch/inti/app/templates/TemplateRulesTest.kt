/*
 * Checks the view model rules behind the template jobs, building the view models directly on demo
 * repositories under a plain Application. The demo repositories delay on the main looper, which
 * Robolectric keeps paused, so settle advances its clock before results are read. Name errors are
 * read at once because the refusals happen before any repository call.
 */
package ch.inti.app.templates

import android.app.Application
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.jiujitsu.shared.data.repository.demo.DemoCourseRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoTemplateRepository
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateDayTemplateViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Rules the template jobs rest on: day template names, generation dates (view models on the demo repositories). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TemplateRulesTest {
    /**
     * Moves the paused main looper ten seconds on, so delayed demo tasks run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    @Test
    fun blankAndDuplicateDayTemplateNamesAreRefusedBeforeAnyCall() {
        val viewModel = CreateDayTemplateViewModel(DemoTemplateRepository())
        // Lets the view model load the existing templates, which the duplicate check compares
        // against.
        settle()
        viewModel.createDayTemplate("  ", 2, null)
        assertEquals("Le nom du template ne peut pas être vide", viewModel.state.value.error)
        viewModel.createDayTemplate(" mercredi ", 2, null) // "Mercredi" existe, casse et espaces ignorés
        assertEquals("Un template avec ce nom existe déjà", viewModel.state.value.error)
        viewModel.createDayTemplate("Mardi midi", 2, "")
        settle()
        assertTrue(viewModel.state.value.success)
    }

    @Test
    fun generationPlacesEachWeekOnTheTemplateWeekdayAndTheEndDateRunsOverMonthAndYear() {
        val templates = DemoTemplateRepository()
        val courses = DemoCourseRepository(templates)
        val viewModel = GenerateCoursesViewModel(templates, courses)
        viewModel.updateStartDate(LocalDate(2030, 12, 25)) // un mercredi
        viewModel.updateNumberOfWeeks(2)
        // Two weeks from 25 December 2030 end on 7 January 2031, one day short of 14 days,
        // crossing both month and year.
        assertEquals(LocalDate(2031, 1, 7), viewModel.calculateEndDate())
        viewModel.toggleDayTemplate("demo-day-3") // samedi : Open Mat
        viewModel.generateCourses {}
        settle()
        assertEquals(2, viewModel.state.value.generatedCoursesCount)
        // Keeps only the courses dated 2030 or later, leaving out the earlier demo courses.
        val dates = runBlocking { courses.upcomingCourses.first() }.filter { it.startTime.year >= 2030 }.map { it.startTime.date }
        // The first Saturday after Wednesday 25 December is the 28th; the next week gives 4
        // January.
        assertEquals(listOf(LocalDate(2030, 12, 28), LocalDate(2031, 1, 4)), dates.sorted())
    }
}
