/*
 * Checks shared app rules without any screen: how handleHttpErrors turns HTTP statuses into the
 * app's exceptions, which role set each PermissionChecker check reads, when TokenStorage counts as
 * authenticated, when a Membership is active, and how the mappers parse enum strings and server
 * date strings. The HTTP test starts a real Ktor server on the loopback address and talks to it
 * with an OkHttp client, closing both in a finally block. Every other test builds its own inputs
 * in memory, so no state passes from one test to the next.
 */
package ch.inti.app.core

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.jiujitsu.shared.data.exceptions.AccountInactiveException
import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.exceptions.ServerException
import ch.inti.jiujitsu.shared.data.exceptions.UnauthorizedException
import ch.inti.jiujitsu.shared.data.mappers.toDomain
import ch.inti.jiujitsu.shared.data.mappers.toDto
import ch.inti.jiujitsu.shared.data.models.CourseDto
import ch.inti.jiujitsu.shared.data.models.MembershipActionDto
import ch.inti.jiujitsu.shared.data.models.MembershipDto
import ch.inti.jiujitsu.shared.data.models.PaymentDateDto
import ch.inti.jiujitsu.shared.data.models.UserDto
import ch.inti.jiujitsu.shared.data.storage.SecureStorage
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipAction
import ch.inti.jiujitsu.shared.domain.entities.MembershipActionType
import ch.inti.jiujitsu.shared.domain.entities.PaymentDate
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig.CoursePermissions
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig.MembershipPermissions
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig.TemplatePermissions
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig.UserPermissions
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// Robolectric (plain Application, no Koin): outside its sandbox kotlin.time.Clock probes android-all's android.os.Build and breaks later tests
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CoreRulesTest {

    @Test
    fun httpStatusesMapToTheAppExceptionsWithTheServerMessage() = runBlocking {
        // Port 0 lets the system pick a free port, which is read back afterwards. start(wait =
        // false) returns at once, so the test goes on in the same coroutine while the server runs.
        val server = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            routing {
                get("/{code}") {
                    // One route serves every case: the status comes from the path segment, and the
                    // body is echoed from the "body" query parameter with a JSON content type. A
                    // non-numeric code would throw in toInt.
                    call.respondText(call.request.queryParameters["body"].orEmpty(), ContentType.Application.Json,
                        HttpStatusCode.fromValue(call.parameters["code"]!!.toInt()))
                }
            }
        }.start(wait = false)
        // Reads the port actually bound, since 0 was only a request for any free one.
        val port = server.engine.resolvedConnectors().first().port
        val client = HttpClient(OkHttp)
        // Returns the exception that handleHttpErrors threw, or null when it returned normally.
        // runCatching also catches connection failures, so a broken request shows up as the wrong
        // exception class in check instead of a crash.
        suspend fun error(code: Int, body: String = "") =
            runCatching { client.get("http://127.0.0.1:$port/$code") { parameter("body", body) }.handleHttpErrors() }.exceptionOrNull()
        try {
            assertNull(error(200))
            // Compares the exact runtime class, so a subclass of the expected type fails. For 418
            // the result must therefore be a plain Exception and nothing more specific.
            fun check(e: Throwable?, type: Class<*>, message: String) {
                assertEquals(type, e!!::class.java)
                assertEquals(message, e.message)
            }
            // For 400 and 401 the message comes from the body's "error" or "message" field. For
            // 403 with a body that is not JSON, the fixed "Account inactive" text is expected.
            check(error(400, """{"error":"Champ manquant"}"""), BadRequestException::class.java, "Champ manquant")
            check(error(401, """{"message":"Jeton expiré"}"""), UnauthorizedException::class.java, "Jeton expiré")
            check(error(403, "pas du JSON"), AccountInactiveException::class.java, "Account inactive")
            check(error(404), NotFoundException::class.java, "Resource not found")
            // A 409 is expected as a BadRequestException with its own fixed text. A 503 becomes a
            // ServerException, and the unlisted 418 falls through to a generic Exception that
            // names the code.
            check(error(409), BadRequestException::class.java, "Conflict - Resource already exists")
            check(error(503), ServerException::class.java, "Server error")
            check(error(418), Exception::class.java, "HTTP error: 418")
        } finally {
            // Sits in finally, so a failed assertion still frees the client and the port.
            // stop(100, 1000) gives a 100 ms grace period inside a 1000 ms timeout.
            client.close()
            server.stop(100, 1000)
        }
    }

    @Test
    fun eachPermissionCheckReadsItsOwnRoleSet() {
        val e = emptySet<UserRole>()
        val r = setOf(UserRole.INSTRUCTOR)
        // Builds a config where every role set is empty except those passed in. The third
        // UserPermissions set and the last two TemplatePermissions sets always stay empty here.
        fun cfg(m: Set<UserRole> = e, vp: Set<UserRole> = e, ep: Set<UserRole> = e, cc: Set<UserRole> = e, ce: Set<UserRole> = e,
                cp: Set<UserRole> = e, tv: Set<UserRole> = e, tc: Set<UserRole> = e) =
            RolePermissionsConfig(MembershipPermissions(m), UserPermissions(vp, ep, e), CoursePermissions(cc, ce, cp), TemplatePermissions(tv, tc, e, e))
        // Pairs each check with a config that grants INSTRUCTOR only in that check's own set.
        val checks = listOf(
            PermissionChecker::canManageMemberships to cfg(m = r),
            PermissionChecker::canViewUserProfile to cfg(vp = r),
            PermissionChecker::canEditUserProfile to cfg(ep = r),
            PermissionChecker::canCreateCourse to cfg(cc = r),
            PermissionChecker::canEditCourse to cfg(ce = r),
            PermissionChecker::canSeeUserHasPayed to cfg(cp = r),
            PermissionChecker::canViewTemplate to cfg(tv = r),
            PermissionChecker::canCreateTemplate to cfg(tc = r)
        )
        val instructor = user(UserRole.INSTRUCTOR)
        // For config i, check j must return true exactly when j equals i, so a check that reads a
        // neighbour's set fails with the message "i/j". For example, under cfg(cc = r),
        // canEditCourse must be false. A student, a null user and a null config must also give
        // false.
        checks.forEachIndexed { i, (check, config) ->
            checks.forEachIndexed { j, (other, _) -> assertEquals("$i/$j", i == j, other(instructor, config)) }
            assertFalse(check(user(UserRole.STUDENT), config))
            assertFalse(check(null, config))
            assertFalse(check(instructor, null))
        }
    }

    @Test
    fun tokenStorageCountsOnlyAnUnexpiredAccessTokenAsAuthenticated() = runBlocking {
        // An in-memory SecureStorage backs the test, so only TokenStorage's own logic is
        // exercised.
        val tokens = TokenStorage(object : SecureStorage {
            val map = mutableMapOf<String, String>()
            override suspend fun getString(key: String) = map[key]
            override suspend fun saveString(key: String, value: String) { map[key] = value }
            override suspend fun remove(key: String) { map.remove(key) }
        })
        val now = Clock.System.now()
        assertFalse(tokens.isAuthenticated())
        // The expiry is passed as epoch milliseconds. Five minutes ahead counts as authenticated.
        tokens.saveTokens("access", "refresh", (now + 5.minutes).toEpochMilliseconds())
        assertTrue(tokens.isAuthenticated())
        assertEquals("refresh", tokens.getRefreshTokenSync())
        // Saving with a null refresh token drops the earlier one. An expiry one minute in the past
        // makes the state unauthenticated, even though the access token is still stored and
        // readable.
        tokens.saveTokens("access2", null, (now - 1.minutes).toEpochMilliseconds())
        assertFalse(tokens.isAuthenticated())
        assertEquals("access2", tokens.getAccessToken())
        assertNull(tokens.getRefreshToken())
        tokens.saveTokens("access3", "refresh3", (now + 5.minutes).toEpochMilliseconds())
        // clearTokens must remove both tokens, even while the expiry is still five minutes ahead.
        tokens.clearTokens()
        assertFalse(tokens.isAuthenticated())
        assertNull(tokens.getAccessToken())
        assertNull(tokens.getRefreshToken())
    }

    @Test
    fun membershipIsActiveUntilItsEndDateUnlessCanceled() {
        // The boundary cases use today's calendar date in swissTimeZone.
        val today = Clock.System.now().toLocalDateTime(swissTimeZone).date
        // Built from the first six arguments only; the test expects this membership to be active.
        val m = Membership("m1", "u1", "annual", "Annuel", 600.0, "2025-01-01")
        assertTrue(m.isActive())
        // The end date itself still counts as active and the day before does not, so the
        // comparison includes the end date.
        assertTrue(m.copy(endDate = today).isActive())
        assertFalse(m.copy(endDate = today.minus(DatePeriod(days = 1))).isActive())
        val canceled = MembershipAction("a1", "m1", "u2", "Ana Admin", MembershipActionType.CANCELED, LocalDateTime(2025, 2, 1, 9, 0))
        // A CANCELED action makes the membership inactive, even with 30 days left before its end
        // date.
        assertFalse(m.copy(endDate = today.plus(DatePeriod(days = 30)), actions = listOf(canceled)).isActive())
    }

    @Test
    fun mappersParseLowercaseEnumsAndServerDates() {
        // The lowercase "purple" and "manager" strings must map to Belt.PURPLE and
        // UserRole.MANAGER, and toDto must give back an equal DTO.
        val dto = UserDto("u1", "a@b.example", "Ana", "Silva", "purple", 2, "manager", true, null)
        val domain = dto.toDomain()
        assertEquals(Belt.PURPLE, domain.belt)
        assertEquals(UserRole.MANAGER, domain.role)
        assertEquals(dto, domain.toDto())
        // A role string that matches no UserRole falls back to STUDENT.
        assertEquals(UserRole.STUDENT, dto.copy(role = "coach").toDomain().role)

        // The test expects the clock time as written in each string, whether it ends in Z or in
        // +02:00. So 18:30Z stays 18:30 and 20:00+02:00 stays 20:00.
        val course = CourseDto("c1", "Fondamentaux", "", "Prof", "2025-10-13T18:30:00Z", "2025-10-13T20:00:00+02:00", 20, 3, "beginner").toDomain()
        assertEquals(LocalDateTime(2025, 10, 13, 18, 30), course.startTime)
        assertEquals(LocalDateTime(2025, 10, 13, 20, 0), course.endTime)

        // Mixes plain dates, an instant with microseconds, and a timestamp carrying a bracketed
        // zone id. Each must parse.
        val membership = MembershipDto("m1", "u1", "annual", "Annuel", 600.0, "2025-09-01", paymentDates = listOf(PaymentDateDto("2025-09-01", true)),
            startDate = "2025-09-01", endDate = "2026-08-31", validationDate = "2025-09-01T10:15:30.123456Z",
            actions = listOf(MembershipActionDto("a1", "m1", "u2", "Ana", "canceled", "2025-10-02T08:00:00+02:00[Europe/Zurich]"))).toDomain()
        assertEquals(LocalDate(2025, 9, 1), membership.startDate)
        assertEquals(LocalDate(2026, 8, 31), membership.endDate)
        // A fraction of .123456 seconds becomes 123_456_000 nanoseconds.
        assertEquals(LocalDateTime(2025, 9, 1, 10, 15, 30, 123_456_000), membership.validationDate)
        assertEquals(listOf(PaymentDate("2025-09-01", true)), membership.paymentDates)
        assertEquals(MembershipActionType.CANCELED, membership.actions.single().actionType)
        // The "[Europe/Zurich]" suffix is accepted, and the timestamp keeps its written clock time
        // of 08:00.
        assertEquals(LocalDateTime(2025, 10, 2, 8, 0), membership.actions.single().timestamp)
    }

    /**
     * Gives each role its own id, built from the role name, with a fixed belt and an active
     * account.
     */
    private fun user(role: UserRole) = User("u-$role", "$role@inti.example", "Ana", "Silva", Belt.BLUE, 0, role, true)
}
