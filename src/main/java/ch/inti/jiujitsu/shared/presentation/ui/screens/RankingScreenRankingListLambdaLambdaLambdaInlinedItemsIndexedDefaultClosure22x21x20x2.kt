package ch.inti.jiujitsu.shared.presentation.ui.screens

class RankingScreenRankingListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure22x21x20x2(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but every row uses the default content type
        items[index]
        return null
    }
}
