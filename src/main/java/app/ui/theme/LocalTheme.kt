package app.ui.theme

/** The app's colour set under the name the entry and subscription screens use. */
val LocalTheme = theme.LocalAppColors
