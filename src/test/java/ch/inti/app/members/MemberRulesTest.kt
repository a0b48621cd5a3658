/*
 * Tests the rules beneath the member screens without launching MainActivity. MembershipCard is
 * rendered alone in a plain compose rule, and the demo repositories, use cases and view models are
 * built by hand and called directly. Renewal days are checked against dates read from
 * DemoMembershipData. The profile test swaps in a MutableStateFlow as the current-user source, so
 * it can count the live collectors after Robolectric idles the main looper.
 */
package ch.inti.app.members

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoCourseRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipData
import ch.inti.jiujitsu.shared.data.repository.demo.DemoMembershipRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoRankingRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserData
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserProfileRepository
import ch.inti.jiujitsu.shared.data.repository.demo.DemoUserRepository
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership
import ch.inti.jiujitsu.shared.domain.usecases.DeleteUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetCurrentUserUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetPermissionsUseCase
import ch.inti.jiujitsu.shared.domain.usecases.GetUserProfileUseCase
import ch.inti.jiujitsu.shared.domain.usecases.UpdateUserUseCase
import ch.inti.jiujitsu.shared.presentation.ui.screens.MembershipCard
import ch.inti.jiujitsu.shared.presentation.viewmodels.EditUserViewModel
import ch.inti.jiujitsu.shared.presentation.viewmodels.ProfileViewModel
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import java.time.Duration
import kotlin.time.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules under the member jobs: due/overdue, the edit checks, a profile reload. (Membership.isActive: core/CoreRulesTest.) */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MemberRulesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun membershipCardShowsPendingNoneOverdueDueAndLaterStates() {
        // Positional arguments. The last one is the active flag, as the copy(isActive = false)
        // below shows.
        val user = User("u", "ana@inti.example", "Ana", "Silva", Belt.BLUE, 0, UserRole.STUDENT, true)
        val m = Membership("m", "u", "GIFT", "Cadeau", 0.0, "2025-01-01")
        // Each case pairs a card input with the text it must show. The third argument gives the
        // days until renewal: -3 reads as 3 days late, 0 as due today, 7 keeps "jour(s)" and 8
        // uses "jours". An inactive user shows pending even without a membership, and null days
        // with a membership show "Actif".
        val cases = listOf(
            UserWithMembership(user.copy(isActive = false), null, null) to "Inscription en attente",
            UserWithMembership(user, null, null) to "Aucun abonnement",
            UserWithMembership(user, m, -3) to "En retard de 3 jour(s)",
            UserWithMembership(user, m, 0) to "Échéance aujourd'hui",
            UserWithMembership(user, m, 7) to "Échéance dans 7 jour(s)",
            UserWithMembership(user, m, 8) to "Échéance dans 8 jours",
            UserWithMembership(user, m, null) to "Actif"
        )
        // All cards render in one Column so a single composition covers every case.
        compose.setContent { Column { cases.forEach { MembershipCard(it.first) {} } } }
        // Searches the unmerged tree, so each text matches its own node even if a card merges its
        // children's semantics.
        cases.forEach { compose.onNodeWithText(it.second, useUnmergedTree = true).assertExists() }
    }

    @Test
    fun demoRenewalMovesToTheNextUnpaidPaymentOncePaid() = runTest {
        val repo = DemoMembershipRepository()
        // A local suspend function re-reads the list on each call, so it sees the state after the
        // payment.
        suspend fun days() = repo.getUsersWithMemberships().getOrThrow().single { it.user.id == "student-11" }.daysUntilRenewal
        val today = Clock.System.now().toLocalDateTime(swissTimeZone).date
        // Takes the first two unpaid dates in order; destructuring throws if the seed holds fewer
        // than two. For example, with today on 1 May, next on 10 May and after on 10 June, the
        // expected values are 9 and then 40.
        val (next, after) = DemoMembershipData.getMembership("student-11")!!.paymentDates.filter { !it.isPaid }.map { LocalDate.parse(it.date) }.sorted()
        assertEquals(today.daysUntil(next), days())
        // The result is not checked here; the second assertion shows the renewal moved to the
        // following unpaid date.
        repo.markNextPaymentAsPaid("membership-student-11", null)
        assertEquals(today.daysUntil(after), days())
    }

    @Test
    fun editUserRequiresBothNamesAndAnEmailWithAnAt() {
        val vm = EditUserViewModel(DemoUserData.getUser("student-3")!!, UpdateUserUseCase(DemoUserProfileRepository()), DeleteUserUseCase(DemoUserProfileRepository()))
        // Reads the error straight after saveUser, so validation must set it before the call
        // returns.
        fun saved() = vm.saveUser().let { vm.state.value.error }
        // A blank first name counts as missing. Each later step fixes the previous field so that
        // the next check is reached.
        vm.updateFirstName(" ")
        assertEquals("Le prénom est requis", saved())
        vm.updateFirstName("Thomas")
        vm.updateLastName("")
        assertEquals("Le nom est requis", saved())
        vm.updateLastName("Bernard")
        vm.updateEmail("")
        assertEquals("L'email est requis", saved())
        // Non-empty but without "@", so the format check, not the presence check, must reject it.
        vm.updateEmail("thomas.bernard")
        assertEquals("L'email n'est pas valide", saved())
    }

    @Test
    fun profileReloadsLeaveOneCurrentUserCollector() {
        val users = MutableStateFlow(DemoUserData.getUser("demo-user-1"))
        // Delegates everything to the demo repository and overrides only currentUser, so the
        // flow's subscriber count can be observed.
        val repo = object : UserRepository by DemoUserRepository(DemoCourseRepository(), DemoRankingRepository()) {
            override val currentUser: Flow<User?> = users
        }
        val vm = ProfileViewModel(GetUserProfileUseCase(DemoUserProfileRepository()), GetCurrentUserUseCase(repo), GetPermissionsUseCase(repo))
        // Three reloads, then two seconds of main-looper time for their coroutines to run.
        repeat(3) { vm.reload() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Exactly one collector must remain, so each reload replaces the previous collection
        // instead of adding one.
        assertEquals(1, users.subscriptionCount.value)
        assertNotNull(vm.state.value.membership)
    }
}
