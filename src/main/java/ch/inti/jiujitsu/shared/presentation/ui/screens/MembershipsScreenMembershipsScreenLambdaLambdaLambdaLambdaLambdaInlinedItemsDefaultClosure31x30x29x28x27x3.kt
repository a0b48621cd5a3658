package ch.inti.jiujitsu.shared.presentation.ui.screens

import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership

/** Maps a list index to the content type of the item at that position. */
class MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x3(
    private val contentType: (UserWithMembership) -> Any?,
    private val items: List<UserWithMembership>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
