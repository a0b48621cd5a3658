/*
 * Runs the member-management UI tests in demo mode, on the demo repositories and their shared
 * data. Each test starts from the demo user's signed-in state, reached in @Before, and walks the
 * screens through the MemberSteps extensions. Some tests change DemoMembershipData or DemoUserData
 * directly, through a repository, before or behind the UI; others read that data afterwards to
 * confirm what the UI saved. Expected figures such as course counts are seeded values, and a few
 * are read at run time because earlier tests may have changed the shared data.
 */
package ch.inti.app.members

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.MainActivity
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.waitFor
import ch.inti.app.testing.waitForNoText
import ch.inti.app.testing.waitForText
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipData
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The member jobs in demo mode (demo repositories, global demo data: one member per test; every demo account may manage). */
@RunWith(AndroidJUnit4::class)
class DemoMemberJobsTest {
    /**
     * demo = true starts the app on demo repositories, so no login step is needed.
     */
    private val app = AppTestRule(demo = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** Demo mode signs the demo user in by itself, then the navigation restarts: wait for its end (one bottom bar). */
    @Before
    fun signedInAsTheDemoUser() = compose.waitFor {
        // Both conditions must hold in the same poll: course creation shows the demo permissions
        // apply, and a single Historique node means the restarted navigation has replaced the
        // earlier one.
        compose.onAllNodesWithContentDescription("Créer un cours").fetchSemanticsNodes().isNotEmpty() &&
            compose.onAllNodesWithText("Historique").fetchSemanticsNodes().size == 1
    }

    @Test
    fun rankingForEachPeriodOpensAMembersProfile() {
        compose.onNodeWithText("Classement").performClick()
        // For each period tab, the same member must lead with the same course count. waitForRow
        // needs the name and the count on one merged node.
        listOf("Mois", "Année", "Total").forEach {
            compose.waitForText(it)
            compose.onNodeWithText(it).performClick()
            compose.waitForRow("Carlos Silva", 78)
        }
        // After the loop the Total tab is selected, and the name opens the member's profile with
        // an annual plan.
        compose.onNodeWithText("Carlos Silva").performClick()
        compose.waitForText("Abonnement actuel")
        compose.waitForText("Annuel")
    }

    @Test
    fun memberListTabsAndSearch() {
        compose.onNodeWithText("Abonnements").performClick()
        compose.waitForText("Sans abonnement (0)")
        // chaque membre démo a un abonnement, même désactivé
        compose.onNodeWithText("Sans abonnement (0)").performClick()
        // The empty tab shows its empty message instead of an empty list.
        compose.waitForText("Aucun membre")
        compose.onNodeWithContentDescription("Rechercher").performClick()
        // A lower-case query from a tab that lists nobody still finds the member, so search
        // ignores case and spans every member.
        compose.onNode(hasSetTextAction()).performTextInput("garcia")
        compose.waitForText("Maxime Garcia")
    }

    @Test
    fun memberDetailShowsBothTabs() {
        compose.openMember("Carlos Silva")
        compose.waitForText("Annuel")
        compose.waitForText("Séance unique")
        compose.onNodeWithText("Activité").performClick()
        // Seeded activity figures for this member must appear on the Activité tab.
        compose.waitForText("856")
        compose.waitForText("Sparring Avancé")
        // The title can occur on several rows. The first is scrolled into view and opened, and the
        // course detail's Participants header carries a count, hence substring.
        compose.onAllNodesWithText("Sparring Avancé")[0].performScrollTo().performClick()
        compose.waitForText("Participants", substring = true)
    }

    @Test
    fun editAMember() {
        compose.openMember("Antoine Leroy")
        compose.onNodeWithContentDescription("Edit").performClick()
        compose.waitForText("Modifier le membre")
        compose.replace("Téléphone", "+41 79 555 00 07")
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.waitForNoText("Modifier le membre")
        // The WhatsApp action is expected once the phone is saved. The next assertion confirms the
        // new number reached DemoUserData for student-7.
        compose.waitFor { compose.onAllNodesWithContentDescription("WhatsApp").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("+41 79 555 00 07", DemoUserData.getUser("student-7")!!.phoneNumber)
    }

    @Test
    fun deleteAMember() {
        compose.openMember("Lucas Petit")
        compose.deleteMember()
        // Deleting through the UI must remove student-5 from the shared user data.
        assertNull(DemoUserData.getUser("student-5"))
    }

    @Test
    fun createAMembershipOnceTheFormerOneIsDeactivated() {
        // The membership is cancelled through the repository before the UI opens. The member
        // therefore shows "Terminé" and offers creation; runBlocking is used because the test is
        // not a coroutine.
        runBlocking { DemoMembershipRepository().cancelMembership("membership-student-12") }
        compose.openMember("Camille Simon")
        compose.waitForText("Terminé")
        compose.createMembership("Réduit 1 mois")
        compose.waitForText("Réduit 1 mois")
        compose.waitForText("Actif")
        // The plan label chosen in the form must be stored as planType MONTH_REDUCED.
        assertEquals("MONTH_REDUCED", DemoMembershipData.getMembership("student-12")!!.planType)
    }

    @Test
    fun markTheNextPaymentPaid() {
        compose.openMember("Laura Moreau")
        // Paid out of total instalments: 0 of 2 before, 1 of 2 after the click.
        compose.waitForText("Paiements : 0 / 2")
        compose.editMembership()
        compose.clickWhenEnabled("Marquer le prochain paiement comme payé")
        compose.waitForText("Paiements : 1 / 2")
    }

    @Test
    fun deactivateAMembership() {
        compose.openMember("Julie Rodriguez")
        compose.editMembership()
        compose.clickWhenEnabled("Désactiver l'abonnement")
        // After deactivation the detail offers creation again and shows the ended state.
        compose.waitForText("Créer un abonnement")
        compose.waitForText("Terminé")
    }

    @Test
    fun ownProfileRefreshesOnPull() {
        // Read at run time rather than hard-coded, because the shared data may carry payments from
        // other tests.
        val paid = DemoMembershipData.getMembership("demo-user-1")!!.paymentDates.count { it.isPaid }
        compose.onNodeWithText("Profil").performClick()
        compose.waitForText("Paiements : $paid / 3")
        // The payment is marked behind the UI's back. The profile is expected to show the new
        // count only after the pull-to-refresh below.
        runBlocking { DemoMembershipRepository().markNextPaymentAsPaid("membership-1") }
        compose.pullToRefresh()
        compose.waitForText("Paiements : ${paid + 1} / 3")
    }
}
