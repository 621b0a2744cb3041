package s1

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The activity's event bus, shared by its fragments: each flow carries (code, payload) pairs.
 * sendIntentFlow: 101 write permission, 102 an Intent for a result, 103/104 full screen on/off,
 * 103 with the permission as payload the permission retry; resultFlow: 202 an activity result; webViewFlow: 1 refresh, 2 load a URL,
 * 3 back, 4 forward.
 */
class EventViewModel : ViewModel() {
    /**
     * With no replay and no buffer, emit suspends until every collector takes the pair. A pair
     * sent while nothing collects is dropped.
     */
    val sendIntentFlow = MutableSharedFlow<Pair<Int, Any?>>()
    val resultFlow = MutableSharedFlow<Pair<Int, Any?>>()
    val webViewFlow = MutableSharedFlow<Pair<Int, Any?>>()

    companion object {
        /** Sends a page action with no payload on webViewFlow. */
        @JvmStatic
        fun post(viewModel: EventViewModel, action: Int) {
            // Launched in viewModelScope, so a send still pending is cancelled when the ViewModel
            // is cleared.
            SendWebViewActionCoroutine(viewModel, action, null).launch(viewModel.viewModelScope)
        }
    }
}
