/*
 * Renders each lazy list row as a MembershipCard for the membership at that row's index, with a
 * click handler that passes the membership's user to onNavigateToUserDetail. invoke first turns
 * the scope and index change checks into a dirty bit set, then either draws the row or skips it.
 * The click handler is stored in the composer's remembered slot, so it is rebuilt only when the
 * callback or the membership instance changes.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership

/** Lazy list item content that renders one membership card per list entry. */
class MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x4(
    private val items: List<UserWithMembership>,
    private val onNavigateToUserDetail: (User) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x6 of changed describe scope. If the caller left them unset, the composer is asked
        // and 0x4 (changed) or 0x2 (unchanged) is recorded, so changed = 0 with an unchanged scope
        // gives 0x2.
        if (changed and 0x6 == 0) {
            dirty =
                changed or
                    if (composer.changed(scope)) {
                        0x4
                    } else {
                        0x2
                    }
        }
        // Bits 0x30 do the same for index, with 0x20 for changed and 0x10 for unchanged. With both
        // unchanged, dirty becomes 0x12.
        if (changed and 0x30 == 0) {
            dirty =
                dirty or
                    if (composer.changed(index)) {
                        0x20
                    } else {
                        0x10
                    }
        }
        // shouldExecute takes the masked comparison and the 0x1 bit to decide whether the row body
        // runs. When it does not, the else branch skips the group.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // index comes from the lazy list and must lie within items, or get throws
            // IndexOutOfBoundsException.
            val membership = items[index]
            composer.startReplaceGroup(-595711494)
            sourceInformation(composer, "C*178@7986L51,176@7839L236:MembershipsScreen.kt#lepwxm")
            sourceInformationMarkerStart(composer, 950619344, "CC(remember):MembershipsScreen.kt#9igjgp")
            // Recreate the click handler only when the callback or the membership changes
            val invalid = composer.changed(onNavigateToUserDetail) or composer.changedInstance(membership)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks a slot that was never filled, so the first composition always
            // stores a handler.
            if (invalid || remembered === Composer.Empty) {
                remembered = {
                    onNavigateToUserDetail(membership.user)
                }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            MembershipCard(
                membership,
                onClick,
                composer,
                0,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
