package s1

/**
 * Emits the pair on sendIntentFlow, suspending until every collector has taken it.
 */
class SendIntentActionCoroutine(private val viewModel: EventViewModel, private val actionCode:Int, private val payload: Any?) {
    suspend fun invokeSuspend(){
        viewModel.sendIntentFlow.emit(Pair(actionCode, payload))
    }
}
