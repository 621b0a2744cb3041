package utils

import android.graphics.drawable.Drawable
import android.view.Menu
import app.raltatra.app.App
import app.raltatra.app.lib.AppLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Icons are loaded off the main thread and the menu is filled on it; item ids are the list
 * indexes.
 */
suspend fun buildMenu(menu: Menu) {
    val iconMap = mutableListOf<Pair<String, Drawable?>>()
    AppLib.getNavigationResult().items.forEach { item ->
        // Fall back to the bundled icon when the host has none
        val stream = runCatching {
            AppLib.openHostAssets("icon/${item.icon}.png")
        }.getOrElse {
            App.instance.assets.open("default_navigation_icon")
        }
        // The drawable may be null, and the item is then added without an icon.
        val drawable = stream.use { Drawable.createFromStream(it, item.icon) }
        iconMap.add(item.name to drawable)
    }

    withContext(Dispatchers.Main) {
        AppLib.sendEvent("build_menu", "")
        iconMap.forEachIndexed { index, pair ->
            menu.add(Menu.NONE, index, 0, pair.first).setIcon(pair.second)
        }
    }
}

/** Java's entry: builds the menu on the scope, off the main thread. */
fun launchBuildMenu(scope: CoroutineScope, menu: Menu) = scope.launch(Dispatchers.IO) { buildMenu(menu) }
