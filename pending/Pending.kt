// TEMPORARY (lead's branch only): placeholders for types the backend issue writes; removed at its merge.
package tv.accedo.elevate.domain.model
sealed class FirebaseTokenState { object TokenSuccess : FirebaseTokenState(); object TokenError : FirebaseTokenState() }
