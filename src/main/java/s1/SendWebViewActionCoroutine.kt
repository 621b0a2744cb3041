package s1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Same as the intent sender, but emits onto webViewFlow instead.
 */
class SendWebViewActionCoroutine(private val viewModel: EventViewModel, private val actionCode:Int, private val payload: Any?) {
    suspend fun invokeSuspend(){
        viewModel.webViewFlow.emit(Pair(actionCode, payload))
    }

    /** Launches the emission on the scope; Java's entry to this suspend function. */
    fun launch(scope: CoroutineScope) = scope.launch { invokeSuspend() }
}
