/*
 * Tests the in-memory demo repositories directly, without any UI. It covers day-template names,
 * courses placed around the current Swiss-time clock, and the lifecycle of seeded memberships.
 * Each test builds its own repository instances. The membership tests also read DemoMembershipData
 * and DemoUserData, which are shared objects, so they rely on seeded ids and derive expected
 * counts at run time. Calls return Result: getOrThrow fails the test on any failure, and
 * exceptionOrNull checks for an expected rejection.
 */
package ch.inti.app.demo

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.repository.demo.DemoCourseRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipData
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoTemplateRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserData
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.minus
import kotlinx.datetime.number
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// Robolectric: kotlin.time.Clock reads android.os.Build, which a plain JVM run would leave broken for the later Android tests
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DemoRepositoriesTest {

    @Test
    fun dayTemplateNamesAreUniqueAndCreateAllWeekAddsOnlyTheMissingDays() = runTest {
        // The fresh repository is expected to hold seeded templates already. "lundi" must clash
        // with an existing name, so creating it fails with BadRequestException even though it
        // targets day 2.
        val repo = DemoTemplateRepository()
        assertTrue(repo.createDayTemplate("lundi", 2, null).exceptionOrNull() is BadRequestException)
        val tuesday = repo.createDayTemplate("Mardi soir", 2, null).getOrThrow()
        assertTrue(repo.updateDayTemplate(tuesday.id, "Samedi", 2, null).exceptionOrNull() is BadRequestException)
        assertTrue(repo.updateDayTemplate(tuesday.id, "Mardi soir", 2, "Technique").isSuccess)

        // The week comes back ordered by dayOfWeek 1 to 7, and existing templates are reused
        // rather than duplicated. Day 1 keeps the seeded "demo-day-1" and day 2 keeps the template
        // created above.
        val week = repo.createAllWeekDays().getOrThrow()
        assertEquals((1..7).toList(), week.map { it.dayOfWeek })
        assertEquals(listOf("demo-day-1", tuesday.id), week.take(2).map { it.id })
    }

    @Test
    fun demoCoursesLieAroundTodayAndCreatedCoursesKeepTheirOwnIds() = runTest {
        val repo = DemoCourseRepository(DemoTemplateRepository())
        // All checks below compare against this one moment in swissTimeZone, so the test follows
        // the clock and has no fixed date.
        val now = Clock.System.now().toLocalDateTime(swissTimeZone)
        val upcoming = repo.fetchUpcomingCourses().getOrThrow()
        assertTrue(upcoming.isNotEmpty() && upcoming.all { it.startTime > now })
        // Past courses are fetched one month at a time, for the current month and the previous
        // one, and together they must number exactly 8. From 31 March, minus one month clamps to
        // the end of February, which is still the previous month. From January, it.year rolls back
        // to the previous year.
        val past = listOf(now.date, now.date.minus(DatePeriod(months = 1)))
            .flatMap { repo.fetchPastCourses(it.month.number, it.year).getOrThrow() }
        assertEquals(8, past.size)
        assertTrue(past.all { it.startTime < now })

        // Two days ahead keeps the new courses in the upcoming list whatever the time of day the
        // test runs.
        val date = now.date.plus(DatePeriod(days = 2))
        val created = listOf("Cours A", "Cours B").map {
            repo.createCourse(it, "", "Claire Dubois", date, LocalTime(12, 0), LocalTime(13, 0), CourseLevel.BEGINNER, 10).getOrThrow()
        }
        // Both courses share a date, times and instructor, yet they must get distinct ids, and
        // each id must resolve to its own title.
        assertEquals(2, created.map { it.id }.toSet().size)
        created.forEach { assertEquals(it.title, repo.getCourseDetail(it.id).getOrThrow().course.title) }
        assertTrue(repo.fetchUpcomingCourses().getOrThrow().map { it.id }.containsAll(created.map { it.id }))
    }

    @Test
    fun seededMembershipsCanBePaidAndCancelled() = runTest {
        val repo = DemoMembershipRepository()
        val id = "membership-student-9"
        // The paid count is read before acting, because the shared seed data may already have been
        // changed by another test in the same run.
        val paidBefore = DemoMembershipData.findMembership(id)!!.paymentDates.count { it.isPaid }

        // The call returns the updated membership, with exactly one more payment now marked paid.
        val paid = repo.markNextPaymentAsPaid(id, null).getOrThrow()
        assertEquals(paidBefore + 1, paid.paymentDates.count { it.isPaid })
        repo.cancelMembership(id).getOrThrow()

        // single fails if student-9 appears zero times or more than once in the list.
        val shown = repo.getUsersWithMemberships().getOrThrow().single { it.user.id == "student-9" }.membership!!
        assertEquals(paidBefore + 1, shown.paymentDates.count { it.isPaid })
        assertFalse(shown.isActive())
    }

    @Test
    fun monthlyPaidPlansWithoutAnEndDateHaveOneInstalmentAMonth() = runTest {
        val repo = DemoMembershipRepository()
        // The first demo user acts and the second is the member. The actor is granted membership
        // permissions for its own role, so the permission check passes whatever role the seed
        // gives it; the other three permission groups are null.
        val (actor, member) = DemoUserData.getAllUsers().let { it[0] to it[1] }
        val permissions = RolePermissionsConfig(RolePermissionsConfig.MembershipPermissions(setOf(actor.role)), null, null, null)
        // Each plan is created with the same price and date, and only the number of payment dates
        // is kept from the returned pair's membership.
        val instalments = listOf("MONTH", "BIANNUAL_MONTHLY", "ANNUAL_MONTHLY").map { plan ->
            repo.createMembershipEndpoint(member, actor, permissions, plan, 80.0, LocalDate(2030, 1, 1)).getOrThrow().first.paymentDates.size
        }
        // One instalment per month of the plan: 1 for a month, 6 for six months paid monthly, 12
        // for a year paid monthly.
        assertEquals(listOf(1, 6, 12), instalments)
    }
}
