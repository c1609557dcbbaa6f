// Stand-in for Firebase's FirebaseInstanceId (firebase-iid): the real one gets its token from
// Google's servers, which can't be reached here. It makes a token on the device, the same for the
// app's whole run, and delivers it through a real play-services-tasks Task.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val result = InstanceIdResult(UUID.randomUUID().toString())

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}

class InstanceIdResult(val token: String)
