/*
 * Turns a row index into a key by calling the key function with that index and items[index].
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

class RankingScreenRankingListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure22x21x20x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
