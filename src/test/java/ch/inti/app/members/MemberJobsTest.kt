/*
 * Runs the member-management UI tests against the stub backend and checks the permission gates
 * that decide who sees which action. app.stub { } runs a block against the stub's data: users,
 * memberships, ranking and profiles. It is used both to derive expected values before the UI acts
 * and to check what the UI stored afterwards. Each test logs in with the account of the role it
 * needs: admin, manager, instructor or student. Shared flows such as opening, editing and deleting
 * a member come from MemberSteps.
 */
package ch.inti.app.members

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.courses.stub
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.hasNode
import ch.inti.app.testing.logIn
import ch.inti.app.testing.typeInto
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.presentation.viewmodels.AuthViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.UserDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.mp.KoinPlatform

/** The member jobs against the stubs/ backend, and the permission gates they rest on. */
@RunWith(AndroidJUnit4::class)
class MemberJobsTest {
    private val app = AppTestRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Lists the memberships whose user has this last name. A membership whose user is not in users
     * is left out, and callers use single to require exactly one.
     */
    private fun membershipOf(lastName: String) = app.stub { memberships.filter { m -> users[m.userId]?.lastName == lastName } }

    /**
     * Opens the Total ranking and waits for a known member's row as a sign the list has loaded;
     * both role-gate tests start here.
     */
    private fun openRankingTotal() {
        compose.onNodeWithText("Classement").performClick()
        compose.waitForText("Total")
        compose.onNodeWithText("Total").performClick()
        compose.waitForText("Léa Bonvin")
    }

    @Test
    fun rankingForEachPeriodOpensAMembersProfile() {
        // Computes the expected leader for each period from the stub: current month, current year
        // and all time. firstOrNull yields null for a period with no participations.
        val tops = app.stub {
            val t = today()
            listOf(ranking { it.year == t.year && it.month == t.month }, ranking { it.year == t.year }, ranking { true }).map { it.firstOrNull() }
        }
        compose.logIn("manager@inti.example", "manager123")
        compose.onNodeWithText("Classement").performClick()
        // zip pairs each tab label with its leader in the same order as the list built above.
        listOf("Mois", "Année", "Total").zip(tops).forEach { (period, top) ->
            compose.waitForText(period)
            compose.onNodeWithText(period).performClick()
            // An empty period must show its message. Otherwise the leader's row must show the name
            // and course count on one node.
            if (top == null) compose.waitForText("Aucune participation sur cette période") else compose.waitForRow(top.fullName, top.participationsCount)
        }
        // The all-time leader must exist, and clicking it opens that member's profile.
        compose.onNodeWithText(tops.last()!!.fullName).performClick()
        compose.waitForText("Abonnement actuel")
    }

    @Test
    fun memberListTabsAndSearch() {
        compose.logIn("manager@inti.example", "manager123")
        compose.onNodeWithText("Abonnements").performClick()
        // The stub seeds 3 members with a membership and 4 without; at least one listed membership
        // must be overdue.
        compose.waitForText("Avec abonnement (3)")
        compose.waitForText("Emma Keller")
        assertTrue(compose.hasNode("En retard de", substring = true))
        compose.onNodeWithText("Sans abonnement (4)").performClick()
        compose.waitForText("Inscription en attente")
        compose.waitForText("Léa Bonvin")
        // la recherche porte sur tous les membres
        compose.onNodeWithContentDescription("Rechercher").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("roth")
        compose.waitForText("Noah Roth")
        // Once the search filters, members from the previous tab must disappear.
        compose.waitForNoText("Léa Bonvin")
    }

    @Test
    fun memberDetailShowsBothTabsAndOpensARecentClass() {
        // The expected title is the first recent class in the stub's profile of the member with
        // last name Keller.
        val recent = app.stub { users.values.single { it.lastName == "Keller" }.let { profile(it.id, it.id) }.recentClasses.first().title }
        compose.logIn("manager@inti.example", "manager123")
        compose.openMember("Emma Keller")
        compose.waitForText("Annuel (paiement mensuel)")
        compose.waitForText("Paiements : 2 / 12")
        compose.onNodeWithContentDescription("WhatsApp").assertExists()
        compose.onNodeWithText("Activité").performClick()
        compose.waitForText("Cours récents")
        // The title may appear on several nodes, so the first is scrolled into view and opened.
        compose.onAllNodesWithText(recent)[0].performScrollTo().performClick()
        compose.waitForText("Participants", substring = true)
    }

    @Test
    fun adminEditsAndActivatesAPendingMember() {
        compose.logIn("admin@inti.example", "admin123")
        compose.openMember("Julien Perret")
        compose.onNodeWithContentDescription("Edit").performClick()
        compose.waitForText("Modifier le membre")
        // A value without "@" must be rejected on save and keep the form open, so the valid values
        // below are entered on the same form.
        compose.replace("E-mail", "julien")
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.waitForText("L'email n'est pas valide")
        compose.replace("E-mail", "julien.perret@inti.example")
        compose.replace("Téléphone", "+41 79 100 00 07")
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.waitForNoText("Modifier le membre")
        compose.waitForText("Abonnement actuel")
        val julien = app.stub { users.values.single { it.lastName == "Perret" } }
        assertTrue(julien.isActive)
        // Comparing pairs checks the phone and the email in one assertion.
        assertEquals("+41 79 100 00 07" to "julien.perret@inti.example", julien.phoneNumber to julien.email)
    }

    @Test
    fun adminDeletesAMember() {
        compose.logIn("admin@inti.example", "admin123")
        compose.openMember("Léa Bonvin")
        compose.deleteMember()
        // The deletion must reach the stub, not just the UI list.
        assertFalse(app.stub { users.values.any { it.lastName == "Bonvin" } })
    }

    @Test
    fun managerCreatesAMembershipForAMemberWithoutOne() {
        compose.logIn("manager@inti.example", "manager123")
        compose.openMember("Léa Bonvin")
        compose.waitForText("Aucun abonnement en cours")
        // createMembership also switches on the first payment, so a one-month plan shows 1 of 1
        // paid, and the stub stores MONTH with that payment paid.
        compose.createMembership("1 mois")
        compose.waitForText("Paiements : 1 / 1")
        val m = membershipOf("Bonvin").single()
        assertEquals("MONTH" to true, m.planType to m.paymentDates.single().isPaid)
    }

    @Test
    fun managerMarksTheNextPaymentPaid() {
        compose.logIn("manager@inti.example", "manager123")
        compose.openMember("Emma Keller")
        compose.editMembership()
        // A note is typed before marking the payment, checking the form accepts it along with the
        // payment.
        compose.typeInto("Note du paiement", "Espèces")
        compose.clickWhenEnabled("Marquer le prochain paiement comme payé")
        compose.waitForText("Paiements : 3 / 12")
        assertEquals(3, membershipOf("Keller").single().paymentDates.count { it.isPaid })
    }

    @Test
    fun managerDeactivatesAMembership() {
        compose.logIn("manager@inti.example", "manager123")
        compose.openMember("Noah Roth")
        compose.editMembership()
        compose.clickWhenEnabled("Désactiver l'abonnement")
        compose.waitForText("Aucun abonnement en cours")
        assertTrue(compose.hasNode("Terminé"))
        // Deactivation keeps the membership, since single still finds it, and records a CANCELED
        // action on it.
        assertTrue(membershipOf("Roth").single().actions.any { it.actionType == "CANCELED" })
    }

    @Test
    fun ownProfileRefreshesOnPull() {
        compose.logIn("student@inti.example", "student123")
        compose.onNodeWithText("Profil").performClick()
        // The student account is expected to be the member whose membership shows 2 of 12, the
        // same one membershipOf("Keller") finds below.
        compose.waitForText("Paiements : 2 / 12")
        val id = membershipOf("Keller").single().id
        // The payment is changed in the stub directly, so the screen updates only through the
        // pull-to-refresh.
        app.stub { markNextPayment(id) }
        compose.pullToRefresh()
        compose.waitForText("Paiements : 3 / 12")
    }

    @Test
    fun aStudentCannotOpenProfilesFromTheRanking() {
        compose.logIn("student@inti.example", "student123")
        openRankingTotal()
        // For a student, no clickable node may contain the member's name, so ranking rows must not
        // open profiles.
        assertTrue(compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText("Léa Bonvin"))).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun onlyMembershipManagersGetTheMembershipActions() {
        compose.logIn("instructor@inti.example", "instructor123")
        openRankingTotal()
        compose.onNodeWithText("Léa Bonvin").performClick()
        compose.waitForText("Aucun abonnement en cours")
        // An instructor can open the profile but must not get the membership creation action.
        assertFalse(compose.hasNode("Créer un abonnement"))
    }

    @Test
    fun aMembersDetailStopsFollowingTheSessionOnceLeft() {
        val opened = mutableListOf<UserDetailViewModel>()
        // Registers a factory that records every UserDetailViewModel it builds, so the test can
        // inspect the instance the detail screen used.
        loadKoinModules(module { factory { (userId: String) -> UserDetailViewModel(userId, get(), get(), get()).also { opened += it } } })
        compose.logIn("manager@inti.example", "manager123")
        compose.openMember("Noah Roth")
        compose.onNodeWithContentDescription("Retour").performClick()
        compose.waitForNoText("Abonnement actuel")
        // Logs out directly through the AuthViewModel from Koin, after the detail screen is gone.
        KoinPlatform.getKoin().get<AuthViewModel>().logout()
        compose.waitForText("Se connecter")
        assertNotNull(opened.single().state.value.currentUser) // its collectors stopped with the screen: the logout no longer reaches it
    }
}
