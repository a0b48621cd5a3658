/*
 * Creates a membership for a given user. It loads plans through CreateMembershipViewModel, lets
 * the user pick an active plan, adjust the price and dates, tick a first payment and add a note,
 * then submits everything in one createMembership call. Until plans arrive, the body shows a
 * loading or retry view; afterwards errors appear inline under the form. The parsed price, the
 * dates and canCreate are recomputed from the text fields on every recomposition, and success from
 * the view model triggers onSaveSuccess.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.time.Clock
import kotlinx.datetime.toLocalDateTime
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform

import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.CreateMembershipViewModel
import ch.inti.jiujitsu.shared.utils.getSwissTimeZone
import ch.inti.jiujitsu.shared.utils.toEuropeanFormat

@Composable
fun CreateMembershipScreen(user: User, onNavigateBack: () -> Unit, onSaveSuccess: () -> Unit) {
    // Keyed on user.id, so a different user rebuilds the view model, with that user handed to Koin
    // as a parameter; the same user keeps it across recompositions.
    val viewModel = remember(user.id) {
        KoinPlatform.getKoin().get<CreateMembershipViewModel>(parameters = { parametersOf(user) })
    }
    val state by viewModel.state.collectAsState()
    val focusManager = LocalFocusManager.current

    // No plan is chosen at first, which hides the end-date field and the payment checkbox and
    // keeps the button disabled.
    var plan by remember { mutableStateOf<MembershipPlan?>(null) }
    var priceText by remember { mutableStateOf("") }
    // The start date defaults to today in the Swiss time zone, formatted by toEuropeanFormat. It
    // is computed once when remembered and is not refreshed afterwards.
    var startText by remember { mutableStateOf(Clock.System.now().toLocalDateTime(getSwissTimeZone()).date.toEuropeanFormat()) }
    var endText by remember { mutableStateOf("") }
    var firstPaymentMade by remember { mutableStateOf(false) }
    var note by remember { mutableStateOf("") }

    // La date de fin se saisit pour les formules à date de fin ou à durée libre ; sans durée, elle est obligatoire
    val needsEndDate = plan?.let { it.useEndDate || it.editableDuation } == true
    // Accepts a comma or a point as the decimal separator: "85,50" becomes 85.5, while a blank
    // field or "85 CHF" gives null.
    val price = priceText.replace(',', '.').toDoubleOrNull()
    val startDate = parseEuropeanDate(startText)
    // When the plan needs no end date, the end text is ignored and null is sent, even if text was
    // typed before switching plans.
    val endDate = if (needsEndDate) parseEuropeanDate(endText) else null
    // Beyond plan, price and start date, the end condition passes with a parsed end date, or with
    // an empty field when the plan has a duration. Any end text that does not parse blocks
    // creation. Loading also disables the button.
    val canCreate = plan != null && price != null && startDate != null &&
        (!needsEndDate || endDate != null || (endText.isBlank() && plan?.duration != null)) && !state.isLoading

    // Runs when state.success changes, so the callback fires once for each transition to true.
    LaunchedEffect(state.success) { if (state.success) onSaveSuccess() }

    Scaffold(
        topBar = { AppTopBar(title = "Nouvel abonnement", onBackClick = onNavigateBack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        when {
            // The full-screen loader appears only while no plans are known; a later load with
            // plans present keeps the form visible.
            state.isLoading && state.membershipPlans.isEmpty() -> LoadingView(modifier = Modifier.padding(paddingValues))
            // The retry view replaces the form only when no plans exist; once plans are loaded,
            // the same error shows inside the form instead. With no plans, no error and no
            // loading, the form renders with an empty chooser.
            state.membershipPlans.isEmpty() && state.error != null ->
                ErrorView(message = state.error!!, modifier = Modifier.padding(paddingValues), onRetry = { viewModel.load() })
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .pointerInput(Unit, CreateMembershipScreenCreateMembershipScreenClosure3x1x1(focusManager))
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(user.displayableFullName, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground)
                // Only active plans are offered. Picking one overwrites any price typed so far
                // with the plan's price via toString; for example, 120.0 becomes "120.0".
                ChoiceField("Formule", plan, state.membershipPlans.filter { it.isActive }, { it.displayName }) {
                    plan = it
                    priceText = it.price.toString()
                }
                plan?.let { Text(it.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onBackground) }
                // The field is flagged only once something is typed, so an empty price stays
                // neutral even though it still blocks the button.
                OutlinedTextField(
                    priceText, { priceText = it }, Modifier.fillMaxWidth(), label = { Text("Prix (CHF)") }, singleLine = true,
                    isError = priceText.isNotEmpty() && price == null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                // Unlike the price, an empty or unparsable start date is flagged at once.
                OutlinedTextField(
                    startText, { startText = it }, Modifier.fillMaxWidth(), label = { Text("Date de début (jj/mm/aaaa)") },
                    singleLine = true, isError = startDate == null
                )
                if (needsEndDate) {
                    // A blank end is not flagged, because canCreate may accept it when the plan
                    // has a duration.
                    OutlinedTextField(
                        endText, { endText = it }, Modifier.fillMaxWidth(), label = { Text("Date de fin (jj/mm/aaaa)") },
                        singleLine = true, isError = endText.isNotBlank() && endDate == null
                    )
                }
                // A missing plan counts as 0 expected payments, which hides the checkbox.
                if ((plan?.expectedPayments ?: 0) > 0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = firstPaymentMade, onCheckedChange = { firstPaymentMade = it })
                        Text("Premier paiement effectué", color = MaterialTheme.colorScheme.onBackground)
                    }
                }
                OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth(), label = { Text("Note") })
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // plan!! and price!! hold because the button is enabled only when canCreate has
                // checked both; a blank note is sent as null.
                Button(
                    onClick = {
                        viewModel.createMembership(plan!!, price!!, note.ifBlank { null }, startDate, endDate, firstPaymentMade)
                    },
                    enabled = canCreate,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Créer l'abonnement")
                }
            }
        }
    }
}
