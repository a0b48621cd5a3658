// Stand-in for the club's backend (test/dev only): the in-memory data and the rules behind the HTTP routes.
package ch.inti.stubs

import ch.inti.jiujitsu.shared.data.mappers.toDto
import ch.inti.jiujitsu.shared.data.models.AttendanceStatsDto
import ch.inti.jiujitsu.shared.data.models.AuthResponse
import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.CourseDto
import ch.inti.jiujitsu.shared.data.models.CourseUpdateRequest
import ch.inti.jiujitsu.shared.data.models.CreateCourseRequest
import ch.inti.jiujitsu.shared.data.models.CreateDayTemplateRequest
import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.data.models.CreateTemplateCourseRequest
import ch.inti.jiujitsu.shared.data.models.DurationUnit
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesRequest
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.data.models.LoginRequest
import ch.inti.jiujitsu.shared.data.models.MembershipActionDto
import ch.inti.jiujitsu.shared.data.models.MembershipDto
import ch.inti.jiujitsu.shared.data.models.MembershipPlanDto
import ch.inti.jiujitsu.shared.data.models.PaymentDateDto
import ch.inti.jiujitsu.shared.data.models.RegisterRequest
import ch.inti.jiujitsu.shared.data.models.RolePermissionsConfigDto
import ch.inti.jiujitsu.shared.data.models.UpdateUserRequest
import ch.inti.jiujitsu.shared.data.models.UserDto
import ch.inti.jiujitsu.shared.data.models.UserProfileResponse
import ch.inti.jiujitsu.shared.data.models.UserWithMembershipDto
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseParticipant
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import io.ktor.http.HttpStatusCode
import java.util.UUID
import kotlin.time.Clock
import kotlinx.coroutines.sync.Mutex
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

class ApiError(val status: HttpStatusCode, message: String) : Exception(message)

class StoredCourse(var course: Course, var notes: String? = null, var resources: List<CourseResource> = emptyList()) {
    val participants = linkedMapOf<String, LocalDateTime>() // userId -> checked in at
}

private val staff = setOf(UserRole.INSTRUCTOR, UserRole.MANAGER, UserRole.ADMIN)
private val managers = setOf(UserRole.MANAGER, UserRole.ADMIN)

// Day templates number the weekday as ISO 8601 / kotlinx DayOfWeek.isoDayNumber: 1 = Monday (Lundi) … 7 = Sunday (Dimanche).
val dayNames = listOf("Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche")

class StubState {
    val mutex = Mutex()
    val zone = TimeZone.of("Europe/Zurich")
    /** Lifetime of new access tokens; tests shorten it (or call expireAccessTokens()) to drive the app's bearer refresh. */
    var accessTokenTtlSeconds = 900L
    val users = linkedMapOf<String, User>()
    val passwords = mutableMapOf<String, String>()
    val courses = linkedMapOf<String, StoredCourse>()
    val plans = mutableListOf<MembershipPlanDto>()
    val memberships = mutableListOf<MembershipDto>()
    val dayTemplates = linkedMapOf<String, DayTemplate>()
    val templateCourses = linkedMapOf<String, TemplateCourse>()
    val associations = linkedSetOf<Pair<String, String>>() // templateCourseId to dayTemplateId
    private val accessTokens = mutableMapOf<String, Pair<String, Long>>() // token -> userId, expiry (epoch ms)
    private val refreshTokens = mutableMapOf<String, String>() // token -> userId
    private var seq = 0

    val permissions = RolePermissionsConfigDto(
        memberships = RolePermissionsConfigDto.MembershipPermissionsDto(managers),
        users = RolePermissionsConfigDto.UserPermissionsDto(viewProfile = staff, editProfile = managers, deleteUser = setOf(UserRole.ADMIN)),
        courses = RolePermissionsConfigDto.CoursePermissionsDto(create = staff, edit = staff, canSeeUserHasPayed = managers),
        templates = RolePermissionsConfigDto.TemplatePermissionsDto(view = staff, create = managers, edit = managers, delete = managers)
    )

    fun newId(prefix: String) = "$prefix-${++seq}"
    fun now() = Clock.System.now().toLocalDateTime(zone).let { LocalDateTime(it.date, LocalTime(it.hour, it.minute, it.second)) }
    fun today() = now().date
    fun expireAccessTokens() = accessTokens.clear()
    private fun notFound(what: String): Nothing = throw ApiError(HttpStatusCode.NotFound, "$what introuvable")
    fun need(me: User, roles: Set<UserRole>?) {
        if (roles?.contains(me.role) != true) throw ApiError(HttpStatusCode.Forbidden, "Droits insuffisants")
    }

    // --- Users and auth ---
    fun user(id: String) = users[id] ?: notFound("Utilisateur")

    fun addUser(email: String, password: String, first: String, last: String, belt: Belt, stripes: Int, role: UserRole, active: Boolean = true, phone: String? = null): User {
        if (users.values.any { it.email.equals(email.trim(), ignoreCase = true) }) throw ApiError(HttpStatusCode.Conflict, "Un compte avec cet email existe déjà")
        val u = User(newId("user"), email.trim(), first, last, belt, stripes, role, active, phone)
        users[u.id] = u
        passwords[u.id] = password
        return u
    }

    private fun issue(u: User, refresh: String? = null): AuthResponse {
        val access = UUID.randomUUID().toString()
        accessTokens[access] = u.id to System.currentTimeMillis() + accessTokenTtlSeconds * 1000
        val rt = refresh ?: UUID.randomUUID().toString().also { refreshTokens[it] = u.id }
        return AuthResponse(token = access, refreshToken = rt, user = u.toDto())
    }

    // An inactive (pending) account still logs in: the app reads user.isActive == false as "registration pending".
    fun login(r: LoginRequest): AuthResponse {
        val u = users.values.find { it.email.equals(r.email.trim(), ignoreCase = true) }
        if (u == null || passwords[u.id] != r.password) throw ApiError(HttpStatusCode.Unauthorized, "Email ou mot de passe incorrect")
        return issue(u)
    }

    fun register(r: RegisterRequest) =
        issue(addUser(r.email, r.password, r.firstName, r.lastName, Belt.valueOf(r.belt.uppercase()), r.stripes, UserRole.STUDENT, false, r.phoneNumber))

    fun refresh(token: String) = issue(user(refreshTokens[token] ?: throw ApiError(HttpStatusCode.Unauthorized, "Refresh token invalide")), token)

    /** The caller behind `Authorization: Bearer …`: 401 when unknown or expired, 403 when the account is not active. */
    fun authenticate(header: String?, allowInactive: Boolean = false): User {
        val entry = header?.removePrefix("Bearer ")?.trim()?.let { accessTokens[it] }
        if (entry == null || entry.second < System.currentTimeMillis()) throw ApiError(HttpStatusCode.Unauthorized, "Jeton d'accès invalide ou expiré")
        val u = users[entry.first] ?: throw ApiError(HttpStatusCode.Unauthorized, "Utilisateur inconnu")
        if (!u.isActive && !allowInactive) throw ApiError(HttpStatusCode.Forbidden, "Compte en attente d'activation")
        return u
    }

    fun updateUser(id: String, r: UpdateUserRequest): UserDto {
        val u = user(id)
        if (users.values.any { it.id != id && it.email.equals(r.email.trim(), ignoreCase = true) }) throw ApiError(HttpStatusCode.Conflict, "Un compte avec cet email existe déjà")
        val updated = u.copy(firstName = r.firstName, lastName = r.lastName, email = r.email.trim(), phoneNumber = r.phoneNumber,
            belt = Belt.valueOf(r.belt.uppercase()), stripes = r.stripes, role = UserRole.valueOf(r.role.uppercase()), isActive = r.isActive)
        users[id] = updated
        return updated.toDto()
    }

    fun deleteUser(id: String) {
        user(id)
        users.remove(id)
        passwords.remove(id)
        courses.values.forEach { it.participants.remove(id) }
        memberships.removeAll { it.userId == id }
    }

    // --- Courses ---
    fun course(id: String) = courses[id] ?: notFound("Cours")

    fun addCourse(title: String, description: String, instructor: String, start: LocalDateTime, end: LocalDateTime, max: Int, level: CourseLevel): StoredCourse {
        val c = StoredCourse(Course(newId("course"), title, description, instructor, start, end, max, 0, level))
        courses[c.course.id] = c
        return c
    }

    fun courseOf(c: StoredCourse, viewer: String?) = c.course.copy(currentParticipants = c.participants.size, userCheckedIn = viewer in c.participants)

    fun dtoOf(c: StoredCourse, viewer: String?) = courseOf(c, viewer).let {
        CourseDto(it.id, it.title, it.description, it.instructor, it.startTime.toString(), it.endTime.toString(),
            it.maxParticipants, it.currentParticipants, it.level.name, it.isActive, it.userCheckedIn)
    }

    fun upcoming(viewer: String): List<CourseDto> {
        val now = now()
        return courses.values.filter { it.course.startTime > now }.sortedBy { it.course.startTime }.map { dtoOf(it, viewer) }
    }

    fun all(viewer: String) = courses.values.sortedBy { it.course.startTime }.map { dtoOf(it, viewer) }

    fun past(viewer: String, month: Int?, year: Int?): List<CourseDto> {
        val now = now()
        val m = month ?: now.month.ordinal + 1
        val y = year ?: now.year
        return courses.values.map { it to it.course.startTime }
            .filter { (_, t) -> t < now && t.month.ordinal + 1 == m && t.year == y }
            .sortedByDescending { it.second }.map { dtoOf(it.first, viewer) }
    }

    fun detail(id: String, viewer: String): CourseDetail {
        val c = course(id)
        val participants = c.participants.map { (uid, at) -> CourseParticipant(user = user(uid), courseId = id, checkedInAt = at.toString(), hasPaid = hasPaid(uid, c.course.startTime.date)) }
        return CourseDetail(courseOf(c, viewer), participants, c.notes, c.resources)
    }

    fun checkIn(courseId: String, userId: String): CheckInResponse {
        val c = course(courseId)
        user(userId)
        if (userId in c.participants) throw ApiError(HttpStatusCode.Conflict, "Déjà inscrit à ce cours")
        if (c.participants.size >= c.course.maxParticipants) throw ApiError(HttpStatusCode.Conflict, "Le cours est complet")
        c.participants[userId] = now()
        return CheckInResponse(true, c.participants.size, "Inscription enregistrée")
    }

    fun cancelCheckIn(courseId: String, userId: String): CheckInResponse {
        val c = course(courseId)
        if (c.participants.remove(userId) == null) throw ApiError(HttpStatusCode.BadRequest, "Pas inscrit à ce cours")
        return CheckInResponse(true, c.participants.size, "Inscription annulée")
    }

    fun availableUsers(courseId: String): List<User> {
        val c = course(courseId)
        return users.values.filter { it.isActive && it.id !in c.participants }.sortedBy { "${it.lastName} ${it.firstName}" }
    }

    fun createCourse(r: CreateCourseRequest): Course {
        val date = LocalDate.parse(r.date)
        val c = addCourse(r.title, r.description, r.instructor, date.atTime(LocalTime.parse(r.startTime)), date.atTime(LocalTime.parse(r.endTime)),
            r.maxParticipants, CourseLevel.valueOf(r.level.uppercase()))
        return courseOf(c, null)
    }

    fun updateCourse(id: String, r: CourseUpdateRequest): Course {
        val c = course(id)
        c.course = c.course.copy(title = r.title, description = r.description, instructor = r.instructor, startTime = LocalDateTime.parse(r.startTime),
            endTime = LocalDateTime.parse(r.endTime), maxParticipants = r.maxParticipants, level = CourseLevel.valueOf(r.level.uppercase()))
        c.notes = r.instructorNotes
        c.resources = r.resources.map { CourseResource(it.title, it.url, ResourceType.valueOf(it.type.uppercase())) }
        return courseOf(c, null)
    }

    /** Past courses (already started) the user checked in to, newest first. */
    private fun attended(userId: String): List<StoredCourse> {
        val now = now()
        return courses.values.filter { userId in it.participants && it.course.startTime < now }.sortedByDescending { it.course.startTime }
    }

    // --- Rankings and profiles ---
    fun ranking(period: (LocalDate) -> Boolean): List<RankingEntry> {
        val now = now()
        return courses.values.filter { it.course.startTime < now && period(it.course.startTime.date) }
            .flatMap { it.participants.keys }.groupingBy { it }.eachCount()
            .mapNotNull { (uid, n) -> users[uid]?.let { RankingEntry(uid, "${it.firstName} ${it.lastName}", it.belt, it.stripes, n) } }
            .sortedWith(compareByDescending<RankingEntry> { it.participationsCount }.thenBy { it.fullName })
    }

    fun profile(userId: String, viewer: String): UserProfileResponse {
        val u = user(userId)
        val today = today()
        val weekStart = today.minus(today.dayOfWeek.isoDayNumber - 1, DateTimeUnit.DAY)
        val attended = attended(userId)
        fun count(p: (LocalDate) -> Boolean) = attended.count { p(it.course.startTime.date) }
        val stats = AttendanceStatsDto(
            weekCount = count { it >= weekStart },
            monthCount = count { it.year == today.year && it.month == today.month },
            yearCount = count { it.year == today.year },
            totalCount = attended.size
        )
        return UserProfileResponse(u.toDto(), currentMembership(userId), memberships.filter { it.userId == userId }.reversed(), stats,
            attended.take(10).map { dtoOf(it, viewer) })
    }

    // --- Memberships ---
    fun membership(id: String) = memberships.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: notFound("Abonnement")

    private fun MembershipDto.canceled() = actions.any { it.actionType == "CANCELED" }

    /** The newest membership that is neither cancelled nor ended. */
    fun currentMembership(userId: String) = memberships.lastOrNull {
        it.userId == userId && !it.canceled() && it.endDate?.let { e -> LocalDate.parse(e) >= today() } != false
    }

    /** Days until the earliest unpaid payment date, else until the end date (negative: overdue). */
    private fun daysUntilRenewal(m: MembershipDto): Int? =
        (m.paymentDates.filter { !it.isPaid }.minOfOrNull { LocalDate.parse(it.date) } ?: m.endDate?.let { LocalDate.parse(it) })?.let { today().daysUntil(it) }

    /** Paid for a course on [date]: a membership covering that day, not cancelled, with no unpaid instalment due by then. */
    fun hasPaid(userId: String, date: LocalDate) = memberships.any { m ->
        m.userId == userId && !m.canceled() && m.startDate?.let { LocalDate.parse(it) <= date } != false &&
            m.endDate?.let { LocalDate.parse(it) >= date } != false && m.paymentDates.none { !it.isPaid && LocalDate.parse(it.date) <= date }
    }

    fun usersWithMemberships() = users.values.map { u ->
        val m = currentMembership(u.id)
        UserWithMembershipDto(u.toDto(), m, m?.let { daysUntilRenewal(it) })
    }

    private fun action(m: String, actor: User, type: String, comment: String?) =
        MembershipActionDto(id = newId("action"), membershipId = m, actorId = actor.id, actorName = "${actor.firstName} ${actor.lastName}",
            actionType = type, timestamp = now().toString(), comment = comment)

    fun createMembership(actor: User, r: CreateMembershipRequest): MembershipDto {
        user(r.userId)
        val plan = plans.find { it.name == r.planType } ?: throw ApiError(HttpStatusCode.BadRequest, "Formule inconnue: ${r.planType}")
        val start = LocalDate.parse(r.startDate)
        val end = r.endDate?.let { LocalDate.parse(it) } ?: plan.duration?.let { d ->
            val unit = when (plan.durationUnit) { DurationUnit.YEAR -> DateTimeUnit.YEAR; DurationUnit.MONTH -> DateTimeUnit.MONTH; else -> DateTimeUnit.DAY }
            start.plus(d, unit).minus(1, DateTimeUnit.DAY)
        }
        val payments = (0 until plan.expectedPayments).map { PaymentDateDto(start.plus(it, DateTimeUnit.MONTH).toString(), it == 0 && r.firstPaymentMade) }
        val id = newId("membership")
        val m = MembershipDto(
            id = id, userId = r.userId, planType = plan.name, planDisplayName = plan.displayName, price = r.price,
            purchaseDate = today().toString(), lastPaymentDate = if (r.firstPaymentMade) today().toString() else null,
            paymentDates = payments, renewalDate = end?.toString(), consumedClasses = null, totalClasses = null,
            startDate = start.toString(), endDate = end?.toString(), validatedBy = "${actor.firstName} ${actor.lastName}",
            validationDate = now().toString(), note = r.note, actions = listOf(action(id, actor, "CREATED", r.note))
        )
        memberships += m
        return m
    }

    fun markNextPayment(membershipId: String): MembershipDto {
        val i = membership(membershipId)
        val m = memberships[i]
        val next = m.paymentDates.filter { !it.isPaid }.minByOrNull { LocalDate.parse(it.date) }
            ?: throw ApiError(HttpStatusCode.BadRequest, "Aucun paiement en attente")
        memberships[i] = m.copy(paymentDates = m.paymentDates.map { if (it === next) it.copy(isPaid = true) else it }, lastPaymentDate = today().toString())
        return memberships[i]
    }

    fun cancelMembership(actor: User, membershipId: String): MembershipDto {
        val i = membership(membershipId)
        val m = memberships[i]
        if (m.canceled()) throw ApiError(HttpStatusCode.BadRequest, "Abonnement déjà annulé")
        memberships[i] = m.copy(actions = m.actions + action(m.id, actor, "CANCELED", null))
        return memberships[i]
    }

    // --- Templates ---
    fun dayTemplate(id: String) = dayTemplates[id] ?: notFound("Template de jour")
    fun templateCourse(id: String) = templateCourses[id] ?: notFound("Cours template")

    fun coursesOfDay(dayId: String) = associations.filter { it.second == dayId }.mapNotNull { templateCourses[it.first] }.sortedBy { it.startTime }

    fun dayDetail(id: String) = dayTemplate(id).let {
        DayTemplateDetail(id = it.id, name = it.name, dayOfWeek = it.dayOfWeek, description = it.description, isActive = it.isActive, courses = coursesOfDay(id))
    }

    fun saveDayTemplate(id: String?, r: CreateDayTemplateRequest): DayTemplate {
        val old = id?.let { dayTemplate(it) }
        val name = r.name.trim()
        if (r.dayOfWeek !in 1..7) throw ApiError(HttpStatusCode.BadRequest, "dayOfWeek doit être entre 1 (lundi) et 7 (dimanche)")
        if (dayTemplates.values.any { it.id != id && it.name.equals(name, ignoreCase = true) })
            throw ApiError(HttpStatusCode.Conflict, "Un template avec le nom « $name » existe déjà")
        val d = DayTemplate(id ?: newId("day"), name, r.dayOfWeek, r.description, old?.isActive ?: true)
        dayTemplates[d.id] = d
        return d
    }

    /** One template per weekday that has none yet; answers every template. */
    fun createAllWeek(): List<DayTemplate> {
        dayNames.forEachIndexed { i, name ->
            if (dayTemplates.values.none { it.dayOfWeek == i + 1 || it.name.equals(name, ignoreCase = true) }) saveDayTemplate(null, CreateDayTemplateRequest(name, i + 1, null))
        }
        return dayTemplates.values.sortedBy { it.dayOfWeek }
    }

    fun deleteDayTemplate(id: String) {
        dayTemplate(id)
        dayTemplates.remove(id)
        associations.removeAll { it.second == id }
    }

    fun saveTemplateCourse(id: String?, r: CreateTemplateCourseRequest): TemplateCourse {
        id?.let { templateCourse(it) }
        val t = TemplateCourse(id = id ?: newId("tc"), title = r.title, description = r.description, instructorName = r.instructorName,
            startTime = LocalTime.parse(r.startTime), endTime = LocalTime.parse(r.endTime), location = r.location,
            level = CourseLevel.valueOf(r.level.uppercase()), maxParticipants = r.maxParticipants)
        templateCourses[t.id] = t
        return t
    }

    fun deleteTemplateCourse(id: String) {
        templateCourse(id)
        templateCourses.remove(id)
        associations.removeAll { it.first == id }
    }

    fun associate(templateCourseId: String, dayTemplateId: String) {
        templateCourse(templateCourseId)
        dayTemplate(dayTemplateId)
        associations += templateCourseId to dayTemplateId
    }

    /** Week w (0 until numberOfWeeks) spans startDate + 7w … +6: each day template yields its weekday's date in it, one course per linked template course. */
    fun generate(r: GenerateCoursesRequest): GenerateCoursesResponse {
        val start = LocalDate.parse(r.startDate)
        val days = r.dayTemplateIds.map { dayTemplate(it) }
        var created = 0
        for (d in days) for (w in 0 until r.numberOfWeeks) {
            val weekStart = start.plus(7 * w, DateTimeUnit.DAY)
            val date = weekStart.plus((d.dayOfWeek - weekStart.dayOfWeek.isoDayNumber + 7) % 7, DateTimeUnit.DAY)
            for (t in coursesOfDay(d.id)) {
                addCourse(t.title, t.description ?: "", t.instructorName, date.atTime(t.startTime), date.atTime(t.endTime), t.maxParticipants, t.level)
                created++
            }
        }
        return GenerateCoursesResponse(true, created, "$created cours créés")
    }
}
