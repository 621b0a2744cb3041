package s1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Emits the pair on sendIntentFlow, suspending until every collector has taken it.
 */
class SendIntentActionCoroutine(private val viewModel: EventViewModel, private val actionCode:Int, private val payload: Any?) {
    suspend fun invokeSuspend(){
        viewModel.sendIntentFlow.emit(Pair(actionCode, payload))
    }

    /** Launches the emission on the scope; Java's entry to this suspend function. */
    fun launch(scope: CoroutineScope) = scope.launch { invokeSuspend() }
}
