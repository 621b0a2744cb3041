package s1

/**
 * Same as the intent sender, but emits onto webViewFlow instead.
 */
class SendWebViewActionCoroutine(private val viewModel: EventViewModel, private val actionCode:Int, private val payload: Any?) {
    suspend fun invokeSuspend(){
        viewModel.webViewFlow.emit(Pair(actionCode, payload))
    }
}
