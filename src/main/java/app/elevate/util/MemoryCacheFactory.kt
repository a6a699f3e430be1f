/*
 * Each call builds a new Coil in-memory image cache for the application, limited to 20% of
 * available memory.
 */
package app.elevate.util

import coil.memory.MemoryCache
import tv.accedo.elevate.app.ElevateApplication

internal class MemoryCacheFactory(
    private val application: ElevateApplication,
) : Function0<MemoryCache> {
    override fun invoke(): MemoryCache {
        return MemoryCache.Builder(application)
            .maxSizePercent(0.2)
            .build()
    }
}
