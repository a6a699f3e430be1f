package validation

/** A one-time code's check by the backend. */
data class ValidationResult(val isVerified: Boolean)
