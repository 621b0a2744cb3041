/*
 * Sends the view model's sendIntentFlow events to ActionFragment's launchers. Each (code, payload)
 * pair is logged first. Code 101 requests write permission, 102 starts an Intent payload for a
 * result, and 103 with a non-null payload requests write permission again through the retry
 * launcher. Any other code is only logged.
 */
package app.raltatra.ui

import android.Manifest
import android.content.Intent
import androidx.lifecycle.flowWithLifecycle
import app.raltatra.app.lib.AppLib
import kotlinx.coroutines.flow.FlowCollector

class ActionInitCoroutine(private val fragment: ActionFragment) {
    class ActionObserver(private val fragment: ActionFragment):FlowCollector<Pair<Int,Any?>>{
        override suspend fun emit(value: Pair<Int,Any?>) {
            val itemCode = value.first
            val payload = value.second
            AppLib.sendEvent("action_intent_observe", "$itemCode:$payload")
            when (itemCode) {
                101 -> {
                    // Set before the launch, so it already holds this payload when the request
                    // starts. A null payload is stored as the text "null".
                    fragment.pendingValue = "$payload"
                    fragment.writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                102 -> {
                    if (payload is Intent){
                        fragment.activityResultLauncher.launch(payload)
                    }
                }
                103 -> if (payload != null) {
                    fragment.writePermissionRetryLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    }
    suspend fun invokeSuspend(){
        // flowWithLifecycle stops collecting when the fragment drops below STARTED and starts
        // again when it returns.
        fragment.viewModel.sendIntentFlow.flowWithLifecycle(fragment.lifecycle).collect(ActionObserver(fragment))
    }
}
