package mm

import app.net.requests.AccountApi
import app.net.requests.ApiClient
import app.net.requests.FavoritesApi
import ck.AccountDataSource

// The backend APIs a data source calls, all over the app's one client (see ApiClient.baseUrl).

fun accountApiFactory(owner: AccountDataSource): AccountApi = AccountApi(ApiClient.shared)

fun favoritesApiFactory(owner: AccountDataSource): FavoritesApi = FavoritesApi(ApiClient.shared)

fun bookmarksApiFactory(owner: AccountDataSource): AccountApi = AccountApi(ApiClient.shared)
