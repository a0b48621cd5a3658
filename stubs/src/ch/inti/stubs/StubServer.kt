// Stand-in for the club's backend (test/dev only): the HTTP API of shared/gaps/api.md on Ktor CIO, bound to 127.0.0.1.
package ch.inti.stubs

import ch.inti.jiujitsu.shared.data.mappers.toDto
import ch.inti.jiujitsu.shared.data.models.AddCourseToDayRequest
import ch.inti.jiujitsu.shared.data.models.CourseUpdateRequest
import ch.inti.jiujitsu.shared.data.models.CreateCourseRequest
import ch.inti.jiujitsu.shared.data.models.CreateDayTemplateRequest
import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.data.models.CreateTemplateCourseRequest
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesRequest
import ch.inti.jiujitsu.shared.data.models.LoginRequest
import ch.inti.jiujitsu.shared.data.models.MarkPaymentRequest
import ch.inti.jiujitsu.shared.data.models.MeResponse
import ch.inti.jiujitsu.shared.data.models.RefreshRequest
import ch.inti.jiujitsu.shared.data.models.RegisterRequest
import ch.inti.jiujitsu.shared.data.models.UpdateUserRequest
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
private data class CancelMembershipRequest(val membershipId: String)

class StubServer(requestedPort: Int = 0, val state: StubState = StubState().apply { seed() }) {
    private val server = embeddedServer(CIO, port = requestedPort, host = "127.0.0.1") { stubApi(state) }.start(wait = false)
    val port: Int = runBlocking { server.engine.resolvedConnectors().first().port }
    val baseUrl = "http://127.0.0.1:$port/api"
    fun stop() = server.stop(100, 1000)
}

fun startStubServer(port: Int = 0) = StubServer(port)

fun main() {
    val server = startStubServer(System.getenv("SERVER_PORT")?.toIntOrNull() ?: 8080)
    println("Inti stand-in backend on ${server.baseUrl} (stop with Ctrl+C)")
    Thread.currentThread().join()
}

private val stubJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

private fun RoutingContext.param(name: String) = call.parameters[name] ?: throw ApiError(HttpStatusCode.BadRequest, "Paramètre $name manquant")

/** One endpoint: the state lock held, rule violations answered as {"error": …} with their status. */
private fun Route.open(s: StubState, method: HttpMethod, path: String, body: suspend RoutingContext.() -> Unit) {
    route(path, method) {
        handle {
            s.mutex.withLock {
                try {
                    body()
                } catch (e: ApiError) {
                    if (e.status == HttpStatusCode.Unauthorized) call.response.header(HttpHeaders.WWWAuthenticate, "Bearer realm=\"inti\"")
                    call.respond(e.status, mapOf("error" to e.message))
                } catch (e: BadRequestException) {
                    call.respond(HttpStatusCode.BadRequest, mapOf("error" to (e.cause?.message ?: e.message)))
                } catch (e: IllegalArgumentException) {
                    call.respond(HttpStatusCode.BadRequest, mapOf("error" to e.message))
                }
            }
        }
    }
}

/** An endpoint for an authenticated, active caller whose role is in [roles] (403 otherwise). */
private fun Route.on(s: StubState, method: HttpMethod, path: String, roles: Set<UserRole>? = UserRole.entries.toSet(), body: suspend RoutingContext.(User) -> Unit) =
    open(s, method, path) { body(s.authenticate(call.request.headers[HttpHeaders.Authorization]).also { s.need(it, roles) }) }

/** Runs [action] and answers {"success": true}: the app ignores these bodies. */
private suspend fun RoutingContext.done(action: () -> Unit) {
    action()
    call.respond(mapOf("success" to true))
}

fun Application.stubApi(s: StubState) {
    install(ContentNegotiation) { json(stubJson) }
    val get = HttpMethod.Get
    val post = HttpMethod.Post
    val put = HttpMethod.Put
    val delete = HttpMethod.Delete
    routing {
        route("/api") {
            open(s, post, "/auth/login") { call.respond(s.login(call.receive<LoginRequest>())) }
            open(s, post, "/auth/register") { call.respond(HttpStatusCode.Created, s.register(call.receive<RegisterRequest>())) }
            open(s, post, "/auth/refresh") { call.respond(s.refresh(call.receive<RefreshRequest>().refreshToken)) }
            open(s, get, "/auth/me") {
                val me = s.authenticate(call.request.headers[HttpHeaders.Authorization], allowInactive = true)
                call.respond(MeResponse(me.toDto(), s.permissions))
            }

            on(s, get, "/courses") { me -> call.respond(s.all(me.id)) }
            on(s, get, "/courses/upcoming") { me -> call.respond(s.upcoming(me.id)) }
            on(s, get, "/courses/past") { me -> call.respond(s.past(me.id, call.request.queryParameters["month"]?.toInt(), call.request.queryParameters["year"]?.toInt())) }
            on(s, post, "/courses", s.permissions.courses?.create) { call.respond(HttpStatusCode.Created, s.createCourse(call.receive<CreateCourseRequest>())) }
            on(s, post, "/courses/generate", s.permissions.courses?.create) { call.respond(s.generate(call.receive<GenerateCoursesRequest>())) }
            on(s, get, "/courses/{id}") { me -> call.respond(s.detail(param("id"), me.id)) }
            on(s, put, "/courses/{id}/detail", s.permissions.courses?.edit) { call.respond(s.updateCourse(param("id"), call.receive<CourseUpdateRequest>())) }
            on(s, post, "/courses/{id}/checkin") { me -> call.respond(s.checkIn(param("id"), me.id)) }
            on(s, delete, "/courses/{id}/checkin") { me -> call.respond(s.cancelCheckIn(param("id"), me.id)) }
            on(s, post, "/courses/{id}/participants/{userId}", s.permissions.courses?.canSeeUserHasPayed) { call.respond(s.checkIn(param("id"), param("userId"))) }
            on(s, delete, "/courses/{id}/participants/{userId}", s.permissions.courses?.canSeeUserHasPayed) { call.respond(s.cancelCheckIn(param("id"), param("userId"))) }
            on(s, get, "/courses/{id}/available-users", s.permissions.courses?.canSeeUserHasPayed) { call.respond(s.availableUsers(param("id"))) }

            on(s, get, "/memberships", s.permissions.memberships?.allActions) { call.respond(s.usersWithMemberships()) }
            on(s, get, "/memberships/prices") { call.respond(s.plans.toList()) }
            on(s, post, "/memberships/create", s.permissions.memberships?.allActions) { me -> call.respond(HttpStatusCode.Created, s.createMembership(me, call.receive<CreateMembershipRequest>())) }
            on(s, post, "/memberships/mark-payment", s.permissions.memberships?.allActions) { call.respond(s.markNextPayment(call.receive<MarkPaymentRequest>().membershipId)) }
            on(s, post, "/memberships/cancel", s.permissions.memberships?.allActions) { me -> call.respond(s.cancelMembership(me, call.receive<CancelMembershipRequest>().membershipId)) }

            on(s, get, "/ranking/month") { call.respond(s.today().let { t -> s.ranking { d -> d.year == t.year && d.month == t.month } }) }
            on(s, get, "/ranking/year") { call.respond(s.today().let { t -> s.ranking { d -> d.year == t.year } }) }
            on(s, get, "/ranking/overall") { call.respond(s.ranking { true }) }

            on(s, get, "/users/{id}") { call.respond(s.user(param("id"))) }
            on(s, get, "/users/{id}/profile") { me ->
                if (param("id") != me.id) s.need(me, s.permissions.users?.viewProfile)
                call.respond(s.profile(param("id"), me.id))
            }
            on(s, put, "/users/{id}", s.permissions.users?.editProfile) { call.respond(s.updateUser(param("id"), call.receive<UpdateUserRequest>())) }
            on(s, delete, "/users/{id}", s.permissions.users?.deleteUser) { done { s.deleteUser(param("id")) } }

            on(s, get, "/templates/days", s.permissions.templates?.view) { call.respond(s.dayTemplates.values.sortedBy { it.dayOfWeek }) }
            on(s, get, "/templates/days/{id}", s.permissions.templates?.view) { call.respond(s.dayDetail(param("id"))) }
            on(s, post, "/templates/days", s.permissions.templates?.create) { call.respond(HttpStatusCode.Created, s.saveDayTemplate(null, call.receive<CreateDayTemplateRequest>())) }
            on(s, post, "/templates/days/create-all-week", s.permissions.templates?.create) { call.respond(s.createAllWeek()) }
            on(s, put, "/templates/days/{id}", s.permissions.templates?.edit) { call.respond(s.saveDayTemplate(param("id"), call.receive<CreateDayTemplateRequest>())) }
            on(s, delete, "/templates/days/{id}", s.permissions.templates?.delete) { done { s.deleteDayTemplate(param("id")) } }
            on(s, get, "/templates/courses", s.permissions.templates?.view) { call.respond(s.templateCourses.values.sortedBy { it.startTime }) }
            on(s, get, "/templates/courses/{id}", s.permissions.templates?.view) { call.respond(s.templateCourse(param("id"))) }
            on(s, post, "/templates/courses", s.permissions.templates?.create) { call.respond(HttpStatusCode.Created, s.saveTemplateCourse(null, call.receive<CreateTemplateCourseRequest>())) }
            on(s, put, "/templates/courses/{id}", s.permissions.templates?.edit) { call.respond(s.saveTemplateCourse(param("id"), call.receive<CreateTemplateCourseRequest>())) }
            on(s, delete, "/templates/courses/{id}", s.permissions.templates?.delete) { done { s.deleteTemplateCourse(param("id")) } }
            on(s, post, "/templates/associations", s.permissions.templates?.edit) { call.receive<AddCourseToDayRequest>().let { r -> done { s.associate(r.templateCourseId, r.dayTemplateId) } } }
            on(s, delete, "/templates/associations", s.permissions.templates?.edit) { call.receive<AddCourseToDayRequest>().let { r -> done { s.associations.remove(r.templateCourseId to r.dayTemplateId) } } }
        }
    }
}
