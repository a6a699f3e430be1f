package profile

/** What the profile page reports. */
sealed class ProfileEvent {
    object Profile : ProfileEvent()
}
