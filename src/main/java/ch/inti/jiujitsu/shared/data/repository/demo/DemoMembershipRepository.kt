/*
 * In-memory demo implementation of MembershipRepository that serves fixed plans and records
 * membership changes without a backend, with suspend delays standing in for network latency. Users
 * come from DemoUserData, and existing memberships are read from and written back to
 * DemoMembershipData, so data created or changed here is what later lookups and payment or cancel
 * calls find. The class also keeps its own lists of memberships and actions. Action history from
 * getActionsForMembership therefore only covers actions created through this instance.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.models.DurationUnit
import ch.inti.jiujitsu.shared.data.repository.MembershipRepository
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipAction
import ch.inti.jiujitsu.shared.domain.entities.MembershipActionType
import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.PaymentDate
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlinx.coroutines.delay
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

class DemoMembershipRepository : MembershipRepository {
    /**
     * Local copies of memberships touched by this instance, replaced by remove-then-add on update;
     * the lookups in markNextPaymentAsPaid and cancelMembership read DemoMembershipData, not this
     * list.
     */
    private val memberships = mutableListOf<Membership>()
    /**
     * Every action created here, and the only source getActionsForMembership reads, so actions of
     * memberships seeded elsewhere are not returned.
     */
    private val actions = mutableListOf<MembershipAction>()

    /**
     * Returns a fixed catalogue; createMembershipEndpoint looks plans up here by name to get a
     * display name, so each first string should match a planType handled in that method. GIFT is
     * the only plan with a null duration and unit.
     */
    override suspend fun getMembershipPlans(): Result<List<MembershipPlan>> {
        delay(200) // Simulate network delay
        // Hardcoded membership plans
        val plans = listOf(
            // Monthly plans
            MembershipPlan("MONTH_REDUCED", "Réduit 1 mois", 1, DurationUnit.MONTH, 80.0, true, false, 1, "Abonnement mensuel à tarif réduit"),
            MembershipPlan("MONTH", "1 mois", 1, DurationUnit.MONTH, 120.0, false, false, 1, "Abonnement mensuel standard"),

            // Biannual plans
            MembershipPlan("REDUCED_BIANNUAL", "Réduit Semestriel", 6, DurationUnit.MONTH, 420.0, true, false, 1, "Abonnement semestriel à tarif réduit (paiement unique)"),
            MembershipPlan("REDUCED_BIANNUAL_MONTHLY", "Réduit Semestriel (paiement mensuel)", 6, DurationUnit.MONTH, 80.0, true, false, 6, "Abonnement semestriel à tarif réduit avec paiement mensuel"),
            MembershipPlan("BIANNUAL", "Semestriel", 6, DurationUnit.MONTH, 600.0, false, false, 1, "Abonnement semestriel standard (paiement unique)"),
            MembershipPlan("BIANNUAL_MONTHLY", "Semestriel (paiement mensuel)", 6, DurationUnit.MONTH, 120.0, false, false, 6, "Abonnement semestriel standard avec paiement mensuel"),

            // Annual plans
            MembershipPlan("REDUCED_ANNUAL", "Réduit Annuel", 1, DurationUnit.YEAR, 720.0, true, false, 1, "Abonnement annuel à tarif réduit (paiement unique)"),
            MembershipPlan("REDUCED_ANNUAL_MONTHLY", "Réduit Annuel (paiement mensuel)", 1, DurationUnit.YEAR, 80.0, true, false, 12, "Abonnement annuel à tarif réduit avec paiement mensuel"),
            MembershipPlan("ANNUAL", "Annuel", 1, DurationUnit.YEAR, 1080.0, false, false, 1, "Abonnement annuel standard (paiement unique)"),
            MembershipPlan("ANNUAL_MONTHLY", "Annuel (paiement mensuel)", 1, DurationUnit.YEAR, 120.0, false, false, 12, "Abonnement annuel standard avec paiement mensuel"),

            // One-time plans
            MembershipPlan("DROP_IN", "Séance unique", 1, DurationUnit.DAY, 25.0, false, false, 1, "Paiement pour une séance unique"),
            MembershipPlan("REDUCED_DROP_IN", "Séance unique réduite", 1, DurationUnit.DAY, 20.0, true, false, 1, "Paiement pour une séance unique à tarif réduit"),

            // Special plans
            MembershipPlan("TRIAL", "Essai", 14, DurationUnit.DAY, 0.0, false, true, 0, "Période d'essai gratuite"),
            MembershipPlan("GIFT", "Cadeau", null, null, 0.0, false, true, 0, "Jours offerts (durée variable)")
        )
        return Result.success(plans)
    }

    override suspend fun getUsersWithMemberships(): Result<List<UserWithMembership>> {
        delay(500) // Simulate network delay
        // Today's date in the Swiss zone, so the day count changes at local midnight rather than
        // at UTC midnight.
        val today = Clock.System.now().toLocalDateTime(swissTimeZone).date
        // One entry per demo user, including users without a membership, whose membership and
        // daysUntilRenewal are null.
        val usersWithMemberships = DemoUserData.getAllUsers().map { user ->
            val membership = DemoMembershipData.getMembership(user.id)
            // Days from today to the next unpaid payment, else to the end date, as the backend computes daysUntilRenewal
            val daysUntilRenewal = (membership?.paymentDates?.filter { !it.isPaid }?.minOfOrNull { LocalDate.parse(it.date) }
                ?: membership?.endDate)?.let { today.daysUntil(it) }
            // daysUntilRenewal comes from parsed LocalDate values, so the minimum is
            // chronological; it is negative when the date has passed, e.g. an unpaid instalment
            // due 3 days ago gives -3.
            UserWithMembership(
                user = user,
                membership = membership,
                daysUntilRenewal = daysUntilRenewal
            )
        }
        return Result.success(usersWithMemberships)
    }

    override suspend fun createMembershipEndpoint(
        user: User,
        actor: User,
        permissions: RolePermissionsConfig,
        planType: String,
        price: Double,
        startDate: LocalDate,
        endDate: LocalDate?,
        firstPaymentMade: Boolean,
        note: String?
    ): Result<Pair<Membership, MembershipAction>> {
        // Checked before any ID, date or storage work, so an unauthorized call leaves nothing
        // behind; unlike the other operations this one has no simulated delay.
        if (!PermissionChecker.canManageMemberships(actor, permissions)) {
            return Result.failure(Exception("Unauthorized: Only users with membership management permissions can create memberships."))
        }

        // Both IDs come from the current epoch milliseconds, read separately for each.
        val membershipId = "membership_${Clock.System.now().toEpochMilliseconds()}"
        val actionId = "action_${Clock.System.now().toEpochMilliseconds()}"
        val now = Clock.System.now().toLocalDateTime(swissTimeZone)

        // Calculate end date if not provided
        val calculatedEndDate = endDate ?: run {
            // Only used when no end date is given; unknown plan types and GIFT resolve to 0 days,
            // so their end date equals the start date.
            val (duration, unit) = getPlanDurationFromType(planType)
            val daysToAdd = when (unit) {
                DurationUnit.DAY -> duration
                // Fixed day counts rather than calendar months, e.g. BIANNUAL starting on a given
                // day ends 6 × 30 = 180 days later.
                DurationUnit.MONTH -> duration * 30 // Approximate month as 30 days
                // A year is 365 days whatever leap years fall in it, so ANNUAL ends start + 365.
                DurationUnit.YEAR -> duration * 365 // Approximate year as 365 days
            }
            startDate.plus(DatePeriod(days = daysToAdd))
        }

        // Generate payment dates based on plan type
        val paymentDates = when (planType) {
            // One-time payment plans (single payment date)
            "BIANNUAL", "REDUCED_BIANNUAL", "ANNUAL", "REDUCED_ANNUAL",
            "DROP_IN", "REDUCED_DROP_IN" -> listOf(PaymentDate(date = startDate.toString(), isPaid = firstPaymentMade))

            // Monthly payment plans (payment date every 30 days)
            "BIANNUAL_MONTHLY", "REDUCED_BIANNUAL_MONTHLY",
            "ANNUAL_MONTHLY", "REDUCED_ANNUAL_MONTHLY",
            "MONTH", "MONTH_REDUCED" -> {
                // The first instalment is always on the start date and carries firstPaymentMade;
                // every later one starts unpaid.
                val dates = mutableListOf<PaymentDate>()
                var currentDate = startDate
                dates.add(PaymentDate(date = currentDate.toString(), isPaid = firstPaymentMade))

                // Add monthly payment dates
                while (currentDate <= calculatedEndDate) {
                    // Advancing before the test ensures the loop ends once currentDate passes the
                    // end date. An explicit end date before the start never enters the loop and
                    // yields one instalment.
                    currentDate = currentDate.plus(DatePeriod(days = 30))
                    // An instalment pays the 30 days that start on its date: none once fewer remain before the end date
                    if (currentDate.plus(DatePeriod(days = 30)) <= calculatedEndDate) {
                        dates.add(PaymentDate(date = currentDate.toString(), isPaid = false))
                    }
                }
                // Dates are stored as ISO strings from LocalDate.toString, which is the format
                // LocalDate.parse reads back elsewhere in this class.
                dates
            }

            // Trial and gift - no payment required
            "TRIAL", "GIFT" -> emptyList()

            // Default: single payment
            else -> listOf(PaymentDate(date = startDate.toString(), isPaid = firstPaymentMade))
        }

        // planDisplayName calls getMembershipPlans, which adds its 200 ms delay, and falls back to
        // the raw planType when no plan has that name. Both purchaseDate and renewalDate are set
        // to the start date. lastPaymentDate stays null unless the first payment was made.
        val membership = Membership(
            id = membershipId,
            userId = user.id,
            planType = planType,
            planDisplayName = getMembershipPlans().getOrNull()?.find { it.name == planType }?.displayName ?: planType,
            price = price,
            purchaseDate = startDate.toString(),
            renewalDate = startDate.toString(),
            paymentDates = paymentDates,
            lastPaymentDate = if (firstPaymentMade) startDate.toString() else null,
            startDate = startDate,
            endDate = calculatedEndDate,
            validatedBy = actor.displayableFullName,
            validationDate = now,
            note = note
        )

        // The creation action records the actor and reuses the membership note as its comment.
        val action = MembershipAction(
            id = actionId,
            membershipId = membershipId,
            actorId = actor.id,
            actorName = actor.displayableFullName,
            actionType = MembershipActionType.CREATED,
            timestamp = now,
            comment = note
        )

        // The local list gets the membership as built, while DemoMembershipData gets a copy
        // holding the creation action. The returned membership is the local one.
        memberships.add(membership)
        actions.add(action)
        DemoMembershipData.save(membership.copy(actions = listOf(action)))

        return Result.success(membership to action)
    }

    /**
     * Only feeds the end-date calculation; the strings mirror the plan names in
     * getMembershipPlans.
     */
    private fun getPlanDurationFromType(planType: String): Pair<Int, DurationUnit> {
        return when (planType) {
            // Monthly plans (1 month)
            "MONTH", "MONTH_REDUCED" -> 1 to DurationUnit.MONTH

            // Biannual plans (6 months)
            "BIANNUAL", "REDUCED_BIANNUAL",
            "BIANNUAL_MONTHLY", "REDUCED_BIANNUAL_MONTHLY" -> 6 to DurationUnit.MONTH

            // Annual plans (1 year)
            "ANNUAL", "REDUCED_ANNUAL",
            "ANNUAL_MONTHLY", "REDUCED_ANNUAL_MONTHLY" -> 1 to DurationUnit.YEAR

            // One-time payments (1 day)
            "DROP_IN", "REDUCED_DROP_IN" -> 1 to DurationUnit.DAY

            // Trial (14 days)
            "TRIAL" -> 14 to DurationUnit.DAY

            // Gift and unknown plans - zero days
            else -> 0 to DurationUnit.DAY
        }
    }

    override suspend fun markNextPaymentAsPaid(membershipId: String, note: String?): Result<Membership> {
        delay(200) // Simulate network delay

        // Neither this method nor cancelMembership checks permissions; both fail with a Result
        // rather than throwing when the ID is unknown.
        val membership = DemoMembershipData.findMembership(membershipId)
            ?: return Result.failure(Exception("Membership not found"))

        // Find the next unpaid payment date (earliest chronologically)
        val nextUnpaidDate = membership.paymentDates
            .filter { !it.isPaid }
            .minByOrNull { LocalDate.parse(it.date) }
            ?: return Result.failure(Exception("No unpaid payment dates found"))

        // Mark that payment date as paid
        val updatedPaymentDates = membership.paymentDates.map { date ->
            if (date.date == nextUnpaidDate.date && !date.isPaid) {
                // Entries are matched by date string, so several unpaid entries sharing that date
                // would all be marked paid.
                date.copy(isPaid = true)
            } else {
                date
            }
        }

        // lastPaymentDate is today's Swiss date, not the instalment's due date. A null note keeps
        // the existing one instead of clearing it.
        val updatedMembership = membership.copy(
            paymentDates = updatedPaymentDates,
            lastPaymentDate = Clock.System.now().toLocalDateTime(swissTimeZone).date.toString(),
            note = note ?: membership.note
        )

        // Update in storage
        memberships.removeAll { it.id == membershipId }
        // Remove-then-add replaces any local entry and moves it to the end; a membership that only
        // existed in DemoMembershipData is simply added.
        memberships.add(updatedMembership)
        DemoMembershipData.save(updatedMembership)

        return Result.success(updatedMembership)
    }

    override suspend fun cancelMembership(membershipId: String): Result<Membership> {
        delay(200) // Simulate network delay

        val membership = DemoMembershipData.findMembership(membershipId)
            ?: return Result.failure(Exception("Membership not found"))

        // Create cancel action
        val actionId = "action_${Clock.System.now().toEpochMilliseconds()}"
        val now = Clock.System.now().toLocalDateTime(swissTimeZone)
        // The actor is fixed rather than passed in, so cancel actions are never tied to a real
        // user.
        val cancelAction = MembershipAction(
            id = actionId,
            membershipId = membershipId,
            actorId = "demo_actor",
            actorName = "Demo Actor",
            actionType = MembershipActionType.CANCELED,
            timestamp = now,
            comment = "Membership cancelled by user"
        )

        // Add action to actions list
        actions.add(cancelAction)

        // Update membership with the new action
        val updatedMembership = membership.copy(
            actions = membership.actions + cancelAction
        )

        // Update in storage
        memberships.removeAll { it.id == membershipId }
        // Only the actions list changes; dates, payment dates and other fields stay as they were.
        memberships.add(updatedMembership)
        DemoMembershipData.save(updatedMembership)

        return Result.success(updatedMembership)
    }

    override fun getActionsForMembership(membershipId: String): List<MembershipAction> {
        // LocalDateTime timestamps sort chronologically; an unknown ID returns an empty list
        // rather than a failure.
        return actions.filter { it.membershipId == membershipId }.sortedBy { it.timestamp }
    }
}
