/*
 * Draws one row of the course-generation screen's lazy list. Each day template in the row at the
 * given index becomes a selection card with weight 1, so the cards share the width equally. The
 * selected flag comes from the state's selectedDayTemplateIds, and a click asks the view model to
 * toggle that template's id.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesState
import ch.inti.jiujitsu.shared.presentation.viewmodels.GenerateCoursesViewModel

class GenerateCoursesFromTemplatesScreenGenerateCoursesFromTemplatesScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure67x66x48x47x4(
    private val items: List<List<DayTemplate>>,
    private val viewModel: GenerateCoursesViewModel,
    private val state: State<GenerateCoursesState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val rowTemplates = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (template in rowTemplates) {
                // Reading state.value inside composition subscribes this row to the state, so a
                // change in the selected ids recomposes it.
                val isSelected = state.value.selectedDayTemplateIds.contains(template.id)
                DayTemplateSelectionCard(
                    template,
                    isSelected,
                    { viewModel.toggleDayTemplate(template.id) },
                    Modifier.weight(1f)
                )
            }
            // Eine einzelne Karte belegt nur die halbe Zeilenbreite
            if (rowTemplates.size == 1) {
                // Example: with one card, card and spacer each have weight 1, which splits the
                // width 1:1. Two cards already split it 1:1 with no spacer.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
