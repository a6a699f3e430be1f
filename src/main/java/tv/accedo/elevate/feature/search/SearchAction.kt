package tv.accedo.elevate.feature.search

import androidx.compose.ui.text.input.TextFieldValue

import tv.accedo.elevate.domain.model.Asset

/**
 * Actions for the search screen (what it sends to SearchViewModel); the object cases carry no data.
 */
sealed interface SearchAction {
    data class SubmitQuery(
        val query: TextFieldValue,
    ) : SearchAction

    data class FetchFullAsset(
        val asset: Asset,
    ) : SearchAction

    object ClearResults : SearchAction

    object Refresh : SearchAction

    object LoadNextPage : SearchAction

    object NavigationHandled : SearchAction
}
