package splash

/** Where the splash screen is: it waits until the first data is loaded. */
sealed class SplashState {
    object Initial : SplashState()
    object Loading : SplashState()
    object Loaded : SplashState()
}
