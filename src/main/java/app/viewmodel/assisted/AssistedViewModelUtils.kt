package app.viewmodel.assisted

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import entrypoints.EntryPointAccessor
import viewmodel.ArgsContainer
import viewmodel.AssistedViewModel
import viewmodel.ContainersFactory

/**
 * Retrieve an [AssistedViewModel] whose creation parameters mirror [containers]. The
 * composable reads the current [androidx.lifecycle.ViewModelStoreOwner], resolves the
 * Activity's [AssistedViewModel.Factory] (see [AssistedFactoryProvider]), and delegates
 * to [viewModel] so the ViewModel is created with the given containers.
 */
@Composable
fun assistedViewModel(
    containers: List<ArgsContainer>
): AssistedViewModel {
    // Throws IllegalStateException with this message when composed without a ViewModelStoreOwner.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    /**
     * The factory is resolved from the entry point of the current Activity.
     */
    val assistedFactory = (LocalContext.current as Activity).let { activity ->
        val hiltEntryPoint =
            EntryPointAccessor.fromActivity(AssistedFactoryProvider::class.java, activity)
        hiltEntryPoint.assistedFactory
    }
    /**
     * The key is the hash of the containers, so equal containers retain the existing view model.
     */
    val key = containers.hashCode().toString()
    /**
     * The factory builds the view model from the assisted factory and the containers.
     */
    val factory = ContainersFactory(assistedFactory, containers)
    // Owners without default extras fall back to CreationExtras.Empty, so the factory receives no
    // extras.
    val defaultExtras =
        (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    // Equal container lists give the same key and return the stored view model. A changed list
    // adds a new instance to the same store. The factory runs only when no view model exists for
    // the key.
    return viewModel(
        modelClass = AssistedViewModel::class.java,
        viewModelStoreOwner = viewModelStoreOwner,
        key = key,
        factory = factory,
        extras = defaultExtras,
    )
}
