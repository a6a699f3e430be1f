/*
 * Names the two display modes: the default and full screen.
 */
package display

enum class DisplayMode { DEFAULT, FULL_SCREEN }
