package tv.accedo.elevate.feature.search

import f2.j0_2

import tv.accedo.elevate.domain.model.Asset

/**
 * Actions for the search screen; the object cases carry no data.
 */
sealed interface SearchAction {
    data class SubmitQuery(
        val query: j0_2,
    ) : SearchAction

    data class FetchFullAsset(
        val asset: Asset,
    ) : SearchAction

    object ClearResults : SearchAction

    object Refresh : SearchAction
}
