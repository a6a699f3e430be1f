package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** One named argument a view model is created with. */
data class ArgsContainer(val key: String, val value: Any?)

/**
 * A view model created with arguments (assisted): its [containers] hold them.
 */
open class AssistedViewModel(val containers: List<ArgsContainer>) : ViewModel() {
    fun interface Factory {
        fun create(containers: List<ArgsContainer>): AssistedViewModel
    }
}

/** Builds the assisted view model with the given containers. */
class ContainersFactory(
    private val factory: AssistedViewModel.Factory,
    private val containers: List<ArgsContainer>,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(containers) as T
}
