package observer

/** The application's lifecycle, as the app shell is handed it. */
interface ApplicationObserver
