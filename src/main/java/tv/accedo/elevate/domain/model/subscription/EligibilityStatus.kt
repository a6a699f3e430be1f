package tv.accedo.elevate.domain.model.subscription

/** Whether a SuperCell user may claim the offer. */
enum class EligibilityStatus { ELIGIBLE, NOT_ELIGIBLE, CLAIMED }
