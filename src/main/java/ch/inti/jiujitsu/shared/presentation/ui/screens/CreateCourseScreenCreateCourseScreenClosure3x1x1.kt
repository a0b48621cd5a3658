/*
 * Pointer input handler for the create-course screen; each tap detected on the element it is
 * attached to calls clearFocus on the captured FocusManager, removing focus from any focused
 * field.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CreateCourseScreenCreateCourseScreenClosure3x1x1(
    private val focusManager: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
            detectTapGestures(
                onTap = {
                    focusManager.clearFocus()
                }
            )
        }
}
