/*
 * Shows or hides HomeFragment's navigationView in response to the shared sendIntentFlow. Code 104
 * makes it visible. Code 103 hides it only when the payload is null, so a 103 that carries a
 * permission leaves the view as it is. All other codes are ignored. Collection pauses while the
 * fragment is below STARTED.
 */
package app.raltatra.ui

import android.view.View
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BottomStyleInitCoroutine(private val fragment: HomeFragment) {
    class BottomStyleObserver(private val fragment: HomeFragment):FlowCollector<Pair<Int,Any?>>{
        override suspend fun emit(value: Pair<Int,Any?>) {
            when (value.first) {
                103 -> if (value.second == null) {
                    fragment.navigationView.visibility = View.GONE
                }
                104 -> {
                    fragment.navigationView.visibility = View.VISIBLE
                }
            }
        }
    }

    suspend fun invokeSuspend(){
        // This shares sendIntentFlow with ActionFragment, whose permission request is a 103 with
        // the permission as payload.
        fragment.viewModel.value.sendIntentFlow.flowWithLifecycle(fragment.lifecycle).collect(BottomStyleObserver(fragment))
    }

    /** Java's entry: collects on the scope. */
    fun launch(scope: CoroutineScope) = scope.launch { invokeSuspend() }
}
