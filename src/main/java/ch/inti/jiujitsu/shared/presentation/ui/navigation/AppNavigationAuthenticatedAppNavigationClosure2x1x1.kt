/*
 * Suspend function object run with a coroutine scope; it ignores the scope and only writes false
 * into the MutableState flag passed in at construction.
 */
package ch.inti.jiujitsu.shared.presentation.ui.navigation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Resets the current tab selection state
 */
internal class AppNavigationAuthenticatedAppNavigationClosure2x1x1(
    private val isTabSelection: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isTabSelection.value = false
    }
}
