package ch.inti.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.inti.app.testing.AppTestRule
import ch.inti.app.testing.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/**
 * Start command of the README (not part of `mvn test`: run it with -Dtest=AppLauncher). Robolectric plays the Android host:
 * it creates IntiApplication and MainActivity from the manifest; the app runs against an in-process stubs/ backend
 * (or, with -Dinti.demo=true, in demo mode) and the text of the screen (Compose semantics tree) is printed.
 */
@RunWith(AndroidJUnit4::class)
class AppLauncher {
    private val app = AppTestRule(demo = System.getProperty("inti.demo") == "true")
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun start() {
        val seconds = System.getProperty("inti.wait", "5").toLong()
        val until = System.currentTimeMillis() + seconds * 1000
        compose.waitFor(seconds * 1000 + 1000) { System.currentTimeMillis() >= until }
        println("=== Inti — screen shown (texts of the Compose semantics tree) ===")
        printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), "")
    }

    private fun printTexts(node: SemanticsNode, indent: String) {
        val texts = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { "[champ] $it" },
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
        )
        val next = if (texts.isEmpty()) indent else indent + "  "
        texts.forEach { println(indent + it) }
        node.children.forEach { printTexts(it, next) }
    }
}
