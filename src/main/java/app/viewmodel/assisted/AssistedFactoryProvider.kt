package app.viewmodel.assisted

import viewmodel.AssistedViewModel

/**
 * Entry point resolved from the current [android.app.Activity] and used in [assistedViewModel] to
 * obtain the [AssistedViewModel.Factory] that builds assisted view models.
 */
interface AssistedFactoryProvider {
    /**
     * Read on every call of assistedViewModel, including each recomposition.
     */
    val assistedFactory: AssistedViewModel.Factory
}
