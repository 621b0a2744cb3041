/*
 * Does for NavigationDrawerFragment what the bottom-style collector does for HomeFragment, using
 * the same sendIntentFlow. A 103 with a null payload hides the toolbar and locks the drawer
 * closed. A 104 shows the toolbar again. A 103 that carries a payload, or any other code, changes
 * nothing.
 */
package app.raltatra.ui

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DrawerStyleInitCoroutine(private val fragment: NavigationDrawerFragment) {
    class DrawerStyleObserver(private val fragment: NavigationDrawerFragment):FlowCollector<Pair<Int,Any?>>{
        override suspend fun emit(value: Pair<Int,Any?>) {
            when (value.first) {
                103 -> if (value.second == null) {
                    fragment.toolbar.visibility = View.GONE
                    fragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
                104 -> {
                    fragment.toolbar.visibility = View.VISIBLE
                    // LOCK_MODE_UNDEFINED clears the lock set by code 103 and does not force the
                    // drawer to stay unlocked.
                    fragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
                }
            }
        }
    }

    suspend fun invokeSuspend(){
        fragment.viewModel.value.sendIntentFlow.flowWithLifecycle(fragment.lifecycle).collect(DrawerStyleObserver(fragment))
    }

    /** Java's entry: collects on the scope. */
    fun launch(scope: CoroutineScope) = scope.launch { invokeSuspend() }
}
