/*
 * Connects a WebFragment to its view model's two flows. Result events are collected for as long as
 * the given scope lives, and a file chooser result is handed to the web view's pending callback.
 * Web view actions are collected only while the view lifecycle is RESUMED, and that collection
 * restarts on each resume. Both collectors skip events while the parent fragment is hidden, and
 * they log every event they handle through AppLib.sendEvent. initViewModel suspends inside
 * repeatOnLifecycle until the view lifecycle is destroyed, so launchInitViewModel runs it in a
 * coroutine for Java callers.
 */
package app.raltatra.ui

import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.raltatra.app.lib.AppLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun WebFragment.initViewModel(viewCreateScope: CoroutineScope) {
    // The result collector runs in its own coroutine because collect suspends until the flow
    // completes, and the action collector below must still start.
    viewCreateScope.launch {
        getViewModel().resultFlow.collect {
            // Events are ignored while the parent fragment is hidden; a null parent
            // still handles them.
            if (parentFragment?.isHidden != true) {
                val action = it.first
                AppLib.sendEvent("web_result_observe", "$action:${it.second}")
                // 202 carries the file chooser's activity result
                if (action == 202 && it.second is ActivityResult) {
                    val result = it.second as ActivityResult
                    val data = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                    webView.fileChooseCallback?.onReceiveValue(data)
                    // Clearing the callback means each chooser request is answered once; a result
                    // that arrives with no pending callback is dropped.
                    webView.fileChooseCallback = null
                }
            }
        }
    }
    // Actions are collected only while RESUMED: the inner coroutine is cancelled on pause and
    // restarted on resume, so actions emitted while paused reach this code only if the flow
    // replays them.
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        launch {
            getViewModel().webViewFlow.collect {
                if (parentFragment?.isHidden != true) {
                    val action = it.first
                    AppLib.sendEvent("web_action_observe", "$action:${it.second}")
                    // Codes 2 to 4 load the payload's string form as a URL, go back, and go
                    // forward; 1 refreshes; any other code is only logged.
                    when (action) {
                        2 -> {
                            webView.loadUrl(it.second.toString(), emptyMap())
                        }
                        3 -> {
                            val webView = webView.impl
                            // When the inner view has no earlier page, the back press is handed to
                            // the parent through runOnParent.
                            if (webView.canGoBack()) {
                                webView.goBack()
                            } else {
                                runOnParent(BackPressHandler.INSTANCE)
                            }
                        }
                        4 -> {
                            val webView = webView.impl
                            if (webView.canGoForward()) {
                                webView.goForward()
                            } else {
                                runOnParent(ForwardPressHandler.INSTANCE)
                            }
                        }
                        // The refresh happens only when the parent is a CachePageFragment; with
                        // any other parent this action does nothing.
                        1 -> {
                            (parentFragment as? CachePageFragment)?.refreshPage()
                        }
                    }
                }
            }
        }
    }
}

/** Java's entry: runs initViewModel on the scope. */
fun WebFragment.launchInitViewModel(scope: CoroutineScope) = scope.launch { initViewModel(scope) }
