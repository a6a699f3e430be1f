package tv.accedo.elevate.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * What a person sees and does on the started app: the texts and clickable labels of the Compose
 * semantics tree, taps, typing and back. Used by the start's driver and the start-level tests.
 */
@OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
class Screen(private val activity: Activity) {

    /** Lets the main looper run for a while: the app's work and the backend's answers land. */
    fun settle(steps: Int = 20) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // As Compose's own test rule does: lay out what composition added (lazy lists compose their items here).
        roots().flatMap(::composeViews).forEach { (it as ViewRootForTest).measureAndLayoutForTest() }
        Thread.sleep(5)
    }

    private fun composeViews(view: View): List<View> =
        if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeViews(group.getChildAt(it)) } }.orEmpty()

    /** Every window's root: the activity's and its dialogs'. */
    private fun roots(): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        global.javaClass.getMethod("getWindowViews").invoke(global) as List<View>
    }.getOrNull()?.takeIf { it.isNotEmpty() } ?: listOf(activity.window.decorView)

    private fun nodes(): List<SemanticsNode> = roots().flatMap(::composeViews).flatMap { view ->
        // What a node clears (such as the screen under the player) is not read out.
        fun walk(node: SemanticsNode): List<SemanticsNode> =
            listOf(node) + if (node.config.isClearingSemantics) emptyList() else node.children.flatMap(::walk)
        walk((view as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.label(): String? =
        (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: config.getOrNull(SemanticsProperties.EditableText)?.text
            ?: config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))?.takeIf { it.isNotBlank() }

    private fun SemanticsNode.clickable(): SemanticsNode? =
        if (SemanticsActions.OnClick in config) this else parent?.clickable()

    /** One line a text; a clickable one in [brackets], one with no text at all as []. */
    fun show(): String = nodes().mapNotNull { node ->
        node.label()?.let { if (SemanticsActions.OnClick in node.config) "[$it]" else it }
            ?: "[]".takeIf { SemanticsActions.OnClick in node.config && node.unlabelled() }
    }.joinToString("\n")

    fun texts(): List<String> = nodes().mapNotNull { it.label() }

    fun has(text: String) = texts().any { text in it }

    /** Waits (turning the looper) until [text] shows; false if it never does. */
    fun waitFor(text: String, seconds: Int = 10): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (has(text)) return true
            settle(2)
            Thread.sleep(30)
        }
        return has(text)
    }

    /** Taps the clickable labelled [text]; "[]" taps the one unlabelled clickable. */
    fun tap(text: String) {
        if (text == "[]") return tapUnlabelled()
        val node = nodes().firstOrNull { it.label() == text }?.clickable()
            ?: nodes().firstOrNull { it.label()?.contains(text) == true }?.clickable()
            ?: error("Nothing to tap labelled \"$text\" on:\n${show()}")
        click(node)
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    private fun SemanticsNode.unlabelled(): Boolean = label() == null && children.all { it.unlabelled() }

    private fun unlabelledButtons() = nodes().filter { SemanticsActions.OnClick in it.config && it.unlabelled() }

    fun hasUnlabelled() = unlabelledButtons().isNotEmpty()

    /** Taps the one clickable that shows no text at all, such as an icon-only button. */
    fun tapUnlabelled() {
        click(unlabelledButtons().singleOrNull() ?: error("Not one unlabelled button on:\n${show()}"))
    }

    /** Types into the first empty text field (the one a person would be at), else the first. */
    fun type(text: String) {
        val fields = nodes().filter { SemanticsActions.SetText in it.config }
        val field = fields.firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text.isNullOrEmpty() }
            ?: fields.firstOrNull() ?: error("No field to type in")
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        settle()
    }

    fun back() {
        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        settle()
    }
}
