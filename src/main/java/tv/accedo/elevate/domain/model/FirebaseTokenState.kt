package tv.accedo.elevate.domain.model

/**
 * Whether the last Firebase ID-token lookup gave a token.
 */
enum class FirebaseTokenState { TokenSuccess, TokenError }
