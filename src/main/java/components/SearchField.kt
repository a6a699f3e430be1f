/*
 * A themed single-line search input whose text state is held by the caller and updated through
 * onValueChange. It attaches the given FocusRequester and asks for focus once it is shown.
 */
package components

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import app.ui.entry.clearTextContent
import theme.AppTheme

/** One-line search input that takes the focus when shown; its trailing icon clears it. */
@Composable
fun SearchField(
    query: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    focusRequester: FocusRequester,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    // The trailing icon is built from the current query and the same onValueChange, so whatever it
    // does flows through the caller's state.
    TextField(
        value = query,
        onValueChange = onValueChange,
        modifier = modifier.focusRequester(focusRequester),
        singleLine = true,
        placeholder = { Text(placeholder) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = clearTextContent(query, onValueChange),
        colors = TextFieldDefaults.textFieldColors(
            textColor = AppTheme.colors.onBackground,
            backgroundColor = AppTheme.colors.secondaryBackground,
        ),
    )
    // The effect is keyed on the requester, so it runs on first composition and again only if a
    // different requester is passed. It runs after the modifier above has attached that requester.
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
}
