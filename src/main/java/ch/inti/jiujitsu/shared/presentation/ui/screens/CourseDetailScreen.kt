/*
 * Shows one course's details and lets permitted users manage who takes part. CourseDetailScreen
 * collects the view model's state, available-user list and loading flag, and works out the
 * permission flags. It then crossfades between a loading view, the detail content and an error
 * view. The add and remove dialogs are driven by local state flags owned by the screen; the
 * content only raises callbacks that set those flags. View model failures come back through error
 * callbacks, which close the dialog and show a snackbar.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseParticipant
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.utils.PermissionChecker
import ch.inti.jiujitsu.shared.presentation.ui.components.AppTopBar
import ch.inti.jiujitsu.shared.presentation.ui.components.ErrorView
import ch.inti.jiujitsu.shared.presentation.ui.components.LinearProgress
import ch.inti.jiujitsu.shared.presentation.ui.components.LoadingView
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailState
import ch.inti.jiujitsu.shared.presentation.viewmodels.CourseDetailViewModel
import ch.inti.jiujitsu.shared.utils.DateFormatters
import ch.inti.jiujitsu.shared.utils.openUrl

import kotlin.time.ExperimentalTime
import kotlinx.coroutines.launch

/**
 * Entry composable for the course detail route. Navigation is delegated to the caller through
 * onBack, onNavigateToUserDetail and onNavigateToEdit, while participant changes go to the view
 * model. readOnly can only remove editing rights; it never grants them.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalTime::class)
@Composable
fun CourseDetailScreen(
    viewModel: CourseDetailViewModel,
    onBack: () -> Unit,
    onNavigateToUserDetail: (User) -> Unit,
    onNavigateToEdit: () -> Unit,
    user: User?,
    config: RolePermissionsConfig?,
    showEditButton: Boolean = false,
    readOnly: Boolean = false
) {
    // The three collected flows recompose the screen independently, so the add dialog can switch
    // from spinner to list without the detail state changing.
    val state by viewModel.state.collectAsState()
    val availableUsers by viewModel.availableUsers.collectAsState()
    val isLoadingUsers by viewModel.isLoadingUsers.collectAsState()

    // Editing needs both the permission check and readOnly false, so a caller passing readOnly =
    // true hides the top-bar edit icon and the add button whatever the role.
    val canEdit  = PermissionChecker.canEditCourse(user, config) && !readOnly
    // Despite the flag name, the value is only forwarded as showManagerButtons on each participant
    // row; the add button itself is gated by canEdit.
    val canAddParticipants = PermissionChecker.canSeeUserHasPayed(user, config)
    val canViewProfile= PermissionChecker.canViewUserProfile(user, config)

    // Dialog visibility and the participant awaiting removal live here, not in the view model, so
    // they are lost whenever this composable leaves composition.
    var showAddDialog by remember { mutableStateOf(false) }
    var showRemoveDialog by remember { mutableStateOf(false) }
    var selectedParticipant by remember { mutableStateOf<User?>(null) }

    // showSnackbar is a suspend function, while the view model callbacks are plain lambdas, so the
    // remembered scope is needed to launch it from them.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The title comes from the loaded detail on Success and from viewModel.getCourse() otherwise,
    // so a title is shown during Loading and Error too.
    Scaffold(
        topBar = {
            AppTopBar((state as? CourseDetailState.Success)?.detail?.course?.title ?: viewModel.getCourse().title, onBack) {
                // The edit action is only added to the top bar's action slot when canEdit holds.
                if(canEdit) {
                    IconButton(onClick = onNavigateToEdit) {
                        Icon(Icons.Default.Edit, contentDescription = "Modifier le cours")
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->

        Crossfade(
            targetState = state,
            animationSpec = tween(300),
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(top = padding.calculateTopPadding())
        ) { uiState ->
            when (uiState) {
                is CourseDetailState.Loading -> LoadingView()
                is CourseDetailState.Success -> {
                    // The loaded detail is unpacked so each part can be passed to the content
                    // separately.
                    val course       = uiState.detail.course
                    val participants = uiState.detail.participants
                    val instructorNotes = uiState.detail.instructorNotes
                    val resources = uiState.detail.resources
                    // Opening the add dialog starts loadAvailableUsers and shows the dialog at
                    // once, so the dialog displays its spinner while isLoadingUsers is true. If
                    // loading reports an error, the dialog is closed and the message is shown in a
                    // snackbar.
                    CourseDetailScreenContent(
                        course             = course,
                        participants       = participants,
                        onNavigateToParticipant       = onNavigateToUserDetail,
                        showEditButton     = showEditButton,
                        showAddDialog      = {
                            viewModel.loadAvailableUsers { error ->
                                showAddDialog = false
                                // Launched in the screen's scope because the error callback is not
                                // a coroutine.
                                scope.launch { snackbarHostState.showSnackbar(error) }
                            }
                            showAddDialog = true
                        },
                        onRemoveParticipant = {
                            selectedParticipant = it
                            showRemoveDialog = true
                        },
                        canAddParticipants  = canAddParticipants,
                        canSeeProfile  = canViewProfile,
                        canEdit   = canEdit,
                        instructorNotes = instructorNotes,
                        resources = resources
                    )
                }
                is CourseDetailState.Error -> ErrorView(uiState.message, Modifier)
            }
        }
    }

    // Selecting a user asks the view model to add them. Both success and error close the dialog.
    // An empty error string is replaced by a default French message before it is shown.
    if (showAddDialog) {
        AddParticipantDialog(
            availableUsers = availableUsers,
            isLoadingUsers = isLoadingUsers,
            onDismiss = { showAddDialog = false },
            onParticipantSelected = { user ->
                viewModel.addParticipant(
                    user.id,
                    onSuccess = { showAddDialog = false },
                    onError = { error ->
                        println("Error adding participant: $error")
                        showAddDialog = false
                        scope.launch { snackbarHostState.showSnackbar(error.ifEmpty { "Impossible d'ajouter le participant" }) }
                    }
                )
            }
        )
    }

    // Both the flag and a selected participant are required, and every close path (dismiss,
    // cancel, success, error) resets both together, so the dialog cannot show with a stale or
    // missing name.
    if (showRemoveDialog && selectedParticipant != null) {
        // Confirming does not close the dialog immediately; it stays open until removeParticipant
        // calls back with success or error.
        AlertDialog(
            onDismissRequest = {
                showRemoveDialog = false
                selectedParticipant = null
            },
            title = { Text("Retirer le participant") },
            text = {
                Text("Voulez-vous retirer ${selectedParticipant?.firstName} ${selectedParticipant?.lastName} de ce cours ?")
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        selectedParticipant?.let { user ->
                            viewModel.removeParticipant(
                                user.id,
                                onSuccess = {
                                    showRemoveDialog = false
                                    selectedParticipant = null
                                },
                                onError = { error ->
                                    println("Error removing participant: $error")
                                    showRemoveDialog = false
                                    selectedParticipant = null
                                    scope.launch { snackbarHostState.showSnackbar(error.ifEmpty { "Impossible de retirer le participant" }) }
                                }
                            )
                        }
                    }
                ) { Text("Confirmer") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showRemoveDialog = false
                    selectedParticipant = null
                }) { Text("Annuler") }
            }
        )
    }
}

/**
 * Builds the scrolling body as a single lazy list in a fixed order: info card, optional
 * description, notes and resources, the participants header, the sorted participant rows, and an
 * empty-list placeholder. Every action is routed out through the lambda parameters.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalTime::class)
@Composable
private fun CourseDetailScreenContent(
    course: Course,
    participants: List<CourseParticipant>,
    onNavigateToParticipant: (User) -> Unit,
    showEditButton: Boolean,
    instructorNotes: String? = null,
    resources: List<CourseResource> = emptyList(),
    modifier: Modifier = Modifier,
    canAddParticipants: Boolean = false,
    canSeeProfile: Boolean = false,
    canEdit: Boolean = false,
    showAddDialog: () -> Unit = {},
    onRemoveParticipant: (User) -> Unit = {}
) {
    // One LazyColumn holds all sections, so the card, text blocks and participant rows scroll
    // together with 16dp gaps between items.
    LazyColumn(
        modifier = modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {

        item {
            // Capacity is shown on the card only when the edit button flag is off, matching the
            // header count below.
            CourseInfoCard(course, !showEditButton)

        }

        // A blank description, including whitespace only, skips the whole section, heading
        // included.
        if (course.description.isNotBlank()) {
            item {
                DescriptionSection(course.description)
            }
        }

        // Both null and blank notes are skipped; after this check instructorNotes is smart-cast to
        // a non-null String.
        if (!instructorNotes.isNullOrBlank()) {
            item {
                InstructorNotesSection(instructorNotes)
            }
        }

        // A resource tap hands its url straight to openUrl; no other check is made here.
        if (resources.isNotEmpty()) {
            item {
                ResourcesSection(
                    resources = resources,
                    onResourceClick = { resource ->
                        openUrl(resource.url)
                    }
                )
            }
        }

        // The header is its own list item, so it scrolls away with the content rather than staying
        // pinned.
        item {

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With showEditButton false the title carries a count. Three loaded participants
                // in a course whose maxParticipants is 12 read "Participants (3/12)". The count
                // uses the size of the loaded list, not course.currentParticipants.
                Text(
                    text = if (!showEditButton) "Participants (${participants.size}/${course.maxParticipants})" else "Participants",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp)
                )

                // The add button depends on canEdit, not canAddParticipants, so a user may see
                // manager buttons on rows but no add button, or the reverse.
                if (canEdit) {
                    IconButton(onClick = showAddDialog) {
                        Icon(
                            Icons.Default.Add,
                            contentDescription = "Ajouter un participant",
                        )
                    }
                }
            }
        }

        // Participants sorted by points desc, then presence desc, then name
        items(
            participants.sortedWith(
                compareByDescending<CourseParticipant> { it.points }
                    .thenByDescending { it.isPresent }
                    .thenBy { it.user.displayableFullName }
            )
        ) { item ->
            ParticipantItem(
                participant        = item,
                onClick            = { onNavigateToParticipant(item.user) },
                showManagerButtons = canAddParticipants,
                showPoints         = true,
                canSeeProfile      = canSeeProfile,
                onProfileClick     = { onNavigateToParticipant(item.user) },
                onRemoveClick      = { onRemoveParticipant(item.user) },
                showAttendanceButton = false,
                canEdit = canEdit,
            )
        }

        // Sorting an empty list emits no rows, so this item is the only thing shown under the
        // header when nobody is registered.
        if (participants.isEmpty()) {
            item {
                Text("Aucun participant")
            }
        }

    }
}

// ── Sous-composants ──────────────────────────────────────────────────────────

@OptIn(ExperimentalTime::class)
@Composable
private fun CourseInfoCard(
    course: Course,
    showCapacity: Boolean
) {
    // Static summary card for the course. The capacity block is optional and controlled by the
    // caller.
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {

            InfoRow("Instructeur", course.instructor)
            InfoRow("Niveau", course.level.displayName)
            // The date part of startTime is formatted day/month/year, so the card shows only the
            // day. The hours appear in the next row.
            InfoRow("Date", DateFormatters.format(course.startTime.date, "dd/MM/yyyy"))
            // The times are rendered through their string templates, giving a "start - end" range
            // built from startTime and endTime.
            InfoRow(
                label = "Horaire",
                value = "${course.startTime.time} - ${course.endTime.time}"
            )

            // The capacity block reads course.currentParticipants, the course's own counter,
            // rather than counting the participant list.
            if (showCapacity) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            "Places",
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Bold
                        )
                        // The count is shown in the primary colour while places remain and in the
                        // error colour once the course is full. For example, 11/12 is primary
                        // while 12/12 or 13/12 turn red.
                        Text(
                            "${course.currentParticipants}/${course.maxParticipants}",
                            style = MaterialTheme.typography.bodyLarge,
                            color = if (course.currentParticipants < course.maxParticipants)
                                MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Float division gives the fill fraction: 9 of 12 yields 0.75. An over-full
                    // course yields a value above 1.
                    val progress = course.currentParticipants.toFloat() / course.maxParticipants
                    LinearProgress(
                        progress = progress,
                        color = if (course.currentParticipants < course.maxParticipants)
                            MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }
}

/**
 * Notes appear under a bold heading on a primary-tinted, rounded surface at 20% alpha, which sets
 * them apart from the description block.
 */
@Composable
private fun InstructorNotesSection(notes: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,

        ) {
        Text(
            "Notes du professeur",
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )

        Surface(
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = notes,
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Same layout as the notes section, but on the neutral surfaceVariant colour.
 */
@Composable
private fun DescriptionSection(description: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,

        ) {
        Text(
            "Description",
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )

        Surface(
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = description,
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Resource cards are laid out with forEach in a plain Column, because the whole section is a
 * single item inside the outer LazyColumn.
 */
@Composable
private fun ResourcesSection(
    resources: List<CourseResource>,
    onResourceClick: (CourseResource) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,

        ) {
        Text(
            "Ressources",
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            resources.forEach { resource ->
                ResourceCard(
                    resource = resource,
                    onClick = { onResourceClick(resource) }
                )
            }
        }
    }
}

/**
 * The whole surface is clickable, so a tap anywhere on the row, including the icon and url text,
 * calls onClick.
 */
@Composable
private fun ResourceCard(
    resource: CourseResource,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                imageVector = when (resource.type) {
                    // The when is used as an expression, so it must cover every ResourceType. A
                    // new enum value will not compile until an icon is chosen for it here.
                    ResourceType.VIDEO -> Icons.Default.VideoLibrary
                    ResourceType.DOCUMENT -> Icons.Default.PictureAsPdf
                    ResourceType.LINK -> Icons.Default.Link
                },
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            // Weight 1f lets the text column take the remaining width after the icon, so long
            // titles and urls wrap instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,

            ) {
                Text(
                    text = resource.title,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The raw url is shown in a smaller, 60% alpha style beneath the title.
                Text(
                    text = resource.url,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * The label gets a trailing ": " and a dimmed semibold style, followed by the value in full colour
 * on the same row.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            "$label: ",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            value,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Picker for adding a user to the course. It filters the given users locally by a search string
 * and reports the tapped user through onParticipantSelected. Closing is left to the caller through
 * onDismiss or its own state.
 */
@Composable
private fun AddParticipantDialog(
    availableUsers: List<User>,
    isLoadingUsers: Boolean,
    onDismiss: () -> Unit,
    onParticipantSelected: (User) -> Unit
) {
    // The search text is local, so it starts empty each time the dialog enters composition.
    var search by remember { mutableStateOf("") }
    // The result is recomputed only when the user list or the search text changes. In both
    // branches it is sorted by displayableFullName.
    val filteredUsers = remember(availableUsers, search) {
        if (search.isBlank()) {
            availableUsers.sortedBy { it.displayableFullName }
        } else {
            availableUsers
                .filter {
                    // The match is a case-insensitive substring test on the full name, first name
                    // or last name. Typing "ab" keeps anyone with "ab" in any of them, and blank
                    // input shows every user.
                    it.displayableFullName.contains(search, ignoreCase = true) ||
                    it.firstName.contains(search, ignoreCase = true) ||
                    it.lastName.contains(search, ignoreCase = true)
                }.sortedBy { it.displayableFullName }
        }
    }

    // The confirm slot is empty because picking happens by tapping a row; only the cancel button
    // is offered.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Annuler")
            }
        },
        title = { Text("Ajouter un participant") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start

            ) {
                // The branches are checked in order: loading wins over an empty list, so no "no
                // users" text flashes before the load completes.
                when {
                    isLoadingUsers -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(32.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }

                    availableUsers.isEmpty() -> {
                        Text(
                            "Aucun utilisateur disponible",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    else -> {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("Rechercher un membre") },
                            singleLine = true,

                        )

                        // This differs from the empty-list branch above: users exist, but none
                        // match the current search, and the search field stays visible.
                        if (filteredUsers.isEmpty()) {
                            Text(
                                "Aucun résultat",
                                modifier = Modifier.padding(vertical = 16.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        } else {
                            // The max height bounds the nested LazyColumn inside the dialog and
                            // lets the list scroll within 400dp.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(max = 400.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Each user is wrapped in a CourseParticipant only so it can be
                                // drawn with ParticipantItem. Manager, attendance and edit
                                // controls are turned off, and a tap passes the plain User on.
                                items(filteredUsers) { user ->
                                    ParticipantItem(
                                        participant = CourseParticipant(
                                            courseId = "",
                                            user = user,
                                            points = 0,
                                            isPresent = null
                                        ),
                                        onClick = { onParticipantSelected(user) },
                                        showManagerButtons = false,
                                        showAttendanceButton = false,
                                        canEdit = false
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
