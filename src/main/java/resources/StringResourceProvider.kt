package resources

/** The CMS strings (configuration localization) that override the app's own. */
class StringResourceProvider {
    @Volatile
    var strings: Map<String, String> = emptyMap()
        private set

    fun set(strings: Map<String, String>) {
        this.strings = strings
    }
}
