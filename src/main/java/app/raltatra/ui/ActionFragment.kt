/*
 * Handles the activity-scoped event view model's actions without showing a view of its own. It
 * watches network changes, registers the permission and activity-result launchers, and starts
 * ActionInitCoroutine to collect sendIntentFlow. That coroutine's observer uses these launchers,
 * and it sets pendingValue before requesting write permission. The network callback is registered
 * in onCreate and unregistered in onDestroy. It posts a ReloadRunnable only when the network comes
 * back after a loss.
 */
package app.raltatra.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.raltatra.app.lib.AppLib
import app.report.StoragePermissionCallback
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import s1.EventViewModel

class ActionFragment:Fragment() {

    val viewModel: EventViewModel by activityViewModels()

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Starts true, so the onAvailable call for a network that already exists at registration
        // causes no reload. onLost sets it to false.
        private val available = AtomicBoolean(true)
        override fun onAvailable(network: Network) {
            AppLib.sendEvent("network_available", "")
            super.onAvailable(network)
            // only react when the network comes back after having been lost
            if (!available.getAndSet(true)) {
                // The callback is registered without a handler, so it is not called on the main
                // thread; the reload is posted to the UI thread instead.
                requireActivity().runOnUiThread(
                    androidx.activity.ReloadRunnable(
                        5,
                        this@ActionFragment
                    )
                )
            }
        }

        override fun onLost(network: Network) {
            AppLib.sendEvent("network_lost", "")
            super.onLost(network)
            available.set(false)
        }

    }

    lateinit var pendingValue: String

    /**
     * The launchers are created during field initialisation because registerForActivityResult must
     * be called before the fragment is created. Using the same permission contract, results go
     * either to ResultCallback with kind writePermissionResultKind or to
     * StoragePermissionCallback, depending on which launcher is used.
     */
    val writePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ResultCallback<Boolean>(this, writePermissionResultKind))

    val writePermissionRetryLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), StoragePermissionCallback(this))

    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback<ActivityResult>(this,
       1
    ))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val networkRequest = NetworkRequest.Builder().build()
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Collection runs in lifecycleScope, so it is cancelled when the fragment is destroyed.
        // Returning null leaves the fragment with no view.
        lifecycleScope.launch {
            ActionInitCoroutine(this@ActionFragment).invokeSuspend()
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any exception thrown while getting the service or unregistering the
        // callback.
        runCatching {
            (requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        }
    }

    companion object{
        @JvmField
        val writePermissionResultKind = 0
    }
}
