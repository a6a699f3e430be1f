package tv.accedo.elevate.domain.model.common

/** The HTTP verbs the backend's signed requests are sent and signed with. */
enum class ApiMethods { GET, POST, PATCH, DELETE }
