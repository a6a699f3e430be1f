package api

import app.net.requests.ApiClient

/** The JSON settings the backend's answers are read with. */
object APIManager {
    val json get() = ApiClient.json
}
