package ch.inti.jiujitsu.shared.presentation.ui.screens

/** Default per-item function that yields no value for any item. */
object MembershipsScreenMembershipsScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure31x30x29x28x27x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
