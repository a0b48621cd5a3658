// Stand-in for the club's backend (test/dev only): the data it starts with, dated relative to today (Europe/Zurich).
//
// Accounts (email / password / role):
//   admin@inti.example      / admin123      / ADMIN       Sofia Rossi
//   manager@inti.example    / manager123    / MANAGER     Marc Favre
//   instructor@inti.example / instructor123 / INSTRUCTOR  Lucas Meier   (gift membership)
//   student@inti.example    / student123    / STUDENT     Emma Keller   (annual plan paid monthly, one instalment overdue)
//   noah@inti.example       / student123    / STUDENT     Noah Roth     (1-month membership, paid)
//   lea@inti.example        / student123    / STUDENT     Léa Bonvin    (no membership)
//   pending@inti.example    / pending123    / STUDENT     Julien Perret (inactive: registration pending until a manager activates him)
package ch.inti.stubs

import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.data.models.CreateTemplateCourseRequest
import ch.inti.jiujitsu.shared.data.models.CreateDayTemplateRequest
import ch.inti.jiujitsu.shared.data.models.DurationUnit
import ch.inti.jiujitsu.shared.data.models.MembershipPlanDto
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalTime
import kotlinx.datetime.atTime
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus

private class Slot(val title: String, val description: String, val level: CourseLevel, val start: String, val end: String, val max: Int)

private fun plan(name: String, display: String, duration: Int?, unit: DurationUnit?, price: Double, reduced: Boolean, editable: Boolean, payments: Int, description: String) =
    MembershipPlanDto(name = name, displayName = display, duration = duration, durationUnit = unit, price = price, isReduced = reduced,
        editableDuation = editable, expectedPayments = payments, description = description, useEndDate = editable, isActive = true)

fun StubState.seed() {
    // The plans of DemoMembershipRepository.getMembershipPlans()
    plans += listOf(
        plan("MONTH_REDUCED", "Réduit 1 mois", 1, DurationUnit.MONTH, 80.0, true, false, 1, "Abonnement mensuel à tarif réduit"),
        plan("MONTH", "1 mois", 1, DurationUnit.MONTH, 120.0, false, false, 1, "Abonnement mensuel standard"),
        plan("REDUCED_BIANNUAL", "Réduit Semestriel", 6, DurationUnit.MONTH, 420.0, true, false, 1, "Abonnement semestriel à tarif réduit (paiement unique)"),
        plan("REDUCED_BIANNUAL_MONTHLY", "Réduit Semestriel (paiement mensuel)", 6, DurationUnit.MONTH, 80.0, true, false, 6, "Abonnement semestriel à tarif réduit avec paiement mensuel"),
        plan("BIANNUAL", "Semestriel", 6, DurationUnit.MONTH, 600.0, false, false, 1, "Abonnement semestriel standard (paiement unique)"),
        plan("BIANNUAL_MONTHLY", "Semestriel (paiement mensuel)", 6, DurationUnit.MONTH, 120.0, false, false, 6, "Abonnement semestriel standard avec paiement mensuel"),
        plan("REDUCED_ANNUAL", "Réduit Annuel", 1, DurationUnit.YEAR, 720.0, true, false, 1, "Abonnement annuel à tarif réduit (paiement unique)"),
        plan("REDUCED_ANNUAL_MONTHLY", "Réduit Annuel (paiement mensuel)", 1, DurationUnit.YEAR, 80.0, true, false, 12, "Abonnement annuel à tarif réduit avec paiement mensuel"),
        plan("ANNUAL", "Annuel", 1, DurationUnit.YEAR, 1080.0, false, false, 1, "Abonnement annuel standard (paiement unique)"),
        plan("ANNUAL_MONTHLY", "Annuel (paiement mensuel)", 1, DurationUnit.YEAR, 120.0, false, false, 12, "Abonnement annuel standard avec paiement mensuel"),
        plan("DROP_IN", "Séance unique", 1, DurationUnit.DAY, 25.0, false, false, 1, "Paiement pour une séance unique"),
        plan("REDUCED_DROP_IN", "Séance unique réduite", 1, DurationUnit.DAY, 20.0, true, false, 1, "Paiement pour une séance unique à tarif réduit"),
        plan("TRIAL", "Essai", 14, DurationUnit.DAY, 0.0, false, true, 0, "Période d'essai gratuite"),
        plan("GIFT", "Cadeau", null, null, 0.0, false, true, 0, "Jours offerts (durée variable)")
    )

    val admin = addUser("admin@inti.example", "admin123", "Sofia", "Rossi", Belt.BLACK, 2, UserRole.ADMIN, phone = "+41 79 100 00 01")
    val manager = addUser("manager@inti.example", "manager123", "Marc", "Favre", Belt.BROWN, 1, UserRole.MANAGER, phone = "+41 79 100 00 02")
    val instructor = addUser("instructor@inti.example", "instructor123", "Lucas", "Meier", Belt.BLACK, 0, UserRole.INSTRUCTOR)
    val emma = addUser("student@inti.example", "student123", "Emma", "Keller", Belt.BLUE, 2, UserRole.STUDENT, phone = "+41 79 100 00 04")
    val noah = addUser("noah@inti.example", "student123", "Noah", "Roth", Belt.WHITE, 3, UserRole.STUDENT)
    val lea = addUser("lea@inti.example", "student123", "Léa", "Bonvin", Belt.PURPLE, 1, UserRole.STUDENT)
    addUser("pending@inti.example", "pending123", "Julien", "Perret", Belt.WHITE, 0, UserRole.STUDENT, active = false)

    // Courses from four weeks ago to two weeks ahead, by weekday (ISO 1 = Monday)
    val fundamentals = Slot("Jiu-jitsu fondamentaux", "Techniques de base, positions et sorties", CourseLevel.BEGINNER, "18:30", "20:00", 20)
    val advanced = Slot("Jiu-jitsu avancé", "Enchaînements, passages de garde et sparring", CourseLevel.ADVANCED, "20:00", "21:30", 16)
    val lunch = Slot("Cours de midi", "Technique et drills", CourseLevel.ALL_LEVELS, "12:15", "13:15", 12)
    val openMat = Slot("Open mat", "Sparring libre", CourseLevel.ALL_LEVELS, "10:00", "12:00", 30)
    val today = today()
    for (d in -28..14) {
        val date = today.plus(d, DateTimeUnit.DAY)
        val slots = when (date.dayOfWeek.isoDayNumber) { 1, 3 -> listOf(fundamentals, advanced); 2, 4 -> listOf(lunch); 5 -> listOf(fundamentals); 6 -> listOf(openMat); else -> emptyList() }
        for (slot in slots) {
            val c = addCourse(slot.title, slot.description, "${instructor.firstName} ${instructor.lastName}", date.atTime(LocalTime.parse(slot.start)),
                date.atTime(LocalTime.parse(slot.end)), slot.max, slot.level)
            if (slot === advanced) {
                c.notes = "Revoir les passages de garde du cours précédent avant le sparring."
                c.resources = listOf(CourseResource("Passage de garde (vidéo)", "https://example.com/videos/passage-de-garde", ResourceType.VIDEO))
            }
        }
    }
    // Check-ins: a rotating part of the members in every past course, Emma in the next two courses
    val now = now()
    val members = listOf(lea, manager, noah, admin, emma) // member k skips one past course in k + 2
    courses.values.filter { it.course.startTime < now }.forEachIndexed { i, c ->
        members.filterIndexed { k, _ -> i % (k + 2) != 0 }.forEach { c.participants[it.id] = c.course.startTime }
    }
    courses.values.filter { it.course.startTime > now }.sortedBy { it.course.startTime }.take(2).forEach { c -> c.participants[emma.id] = now }

    // Memberships, through the same rules as POST /memberships/create
    val emmaMembership = createMembership(admin, CreateMembershipRequest(userId = emma.id, planType = "ANNUAL_MONTHLY", price = 120.0,
        startDate = today.minus(75, DateTimeUnit.DAY).toString(), endDate = null, firstPaymentMade = true, note = "Inscription annuelle"))
    markNextPayment(emmaMembership.id)
    createMembership(manager, CreateMembershipRequest(userId = noah.id, planType = "MONTH", price = 120.0,
        startDate = today.minus(10, DateTimeUnit.DAY).toString(), endDate = null, firstPaymentMade = true, note = null))
    createMembership(admin, CreateMembershipRequest(userId = instructor.id, planType = "GIFT", price = 0.0,
        startDate = today.minus(30, DateTimeUnit.DAY).toString(), endDate = today.plus(335, DateTimeUnit.DAY).toString(), firstPaymentMade = false, note = "Membre du staff"))

    // Day templates (dayOfWeek 1 = Monday … 7 = Sunday) and their template courses
    val monday = saveDayTemplate(null, CreateDayTemplateRequest("Lundi soir", 1, "Fondamentaux puis avancé"))
    val wednesday = saveDayTemplate(null, CreateDayTemplateRequest("Mercredi soir", 3, null))
    val saturday = saveDayTemplate(null, CreateDayTemplateRequest("Samedi matin", 6, "Open mat"))
    fun template(slot: Slot) = saveTemplateCourse(null, CreateTemplateCourseRequest(slot.title, slot.description, "${instructor.firstName} ${instructor.lastName}",
        slot.start, slot.end, "Dojo principal", slot.level.name, slot.max))
    val tFundamentals = template(fundamentals)
    val tAdvanced = template(advanced)
    val tOpenMat = template(openMat)
    associate(tFundamentals.id, monday.id)
    associate(tAdvanced.id, monday.id)
    associate(tFundamentals.id, wednesday.id)
    associate(tOpenMat.id, saturday.id)
    template(lunch)
}
