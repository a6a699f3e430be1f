// Stand-in for the push server's token source (Firebase Instance ID): no push server can be reached here,
// so the served firebase-messaging asks this one, which gives this install one token of its own.
package stub.push

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID

/** This install's id and push token: made once, the same for every later request. */
class PushTokenSource : FirebaseInstanceIdInternal {
    private val id = UUID.randomUUID().toString()
    private val token = "push-$id"

    override fun getId() = id

    override fun getToken() = token

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    override fun deleteToken(senderId: String, scope: String) = Unit

    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) = Unit
}

/** Hands [PushTokenSource] to Firebase's components (the manifest names it), where firebase-messaging finds it. */
class PushTokenRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(Component.of(PushTokenSource(), FirebaseInstanceIdInternal::class.java))
}
