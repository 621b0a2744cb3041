package s1

/**
 * Same as the intent sender, but emits onto resultFlow instead.
 */
class SendResultActionCoroutine(
    private val viewModel: EventViewModel,
    private val actionCode: Int,
    private val payload: Any?
) {
    suspend fun invokeSuspend() {
        viewModel.resultFlow.emit(Pair(actionCode, payload))
    }
}
