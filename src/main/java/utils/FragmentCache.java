/*
 * Keeps one LRU cache of fragments keyed by string, sized from the navigation item count. The lazy
 * count is declared first and is forced during class initialization, because the cache's
 * constructor reads it.
 */
package utils;

import androidx.fragment.app.Fragment;

import androidx.collection.LruCache;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.LinkedHashMap;

public final class FragmentCache {
  public static final Lazy itemCountLazy = LazyKt.lazy(ItemCountFactory.INSTANCE);

  // 容量取导航项数量，至少为 1
  public static final LruCache<String, Fragment> fragmentCache = new LruCache<>(
    Math.max(1, getItemCount())
  );

  public static LinkedHashMap snapshot() {
    LruCache<String, Fragment> cache = fragmentCache;
    synchronized (cache) {
      // The copy is taken while holding the cache's monitor.
      return new LinkedHashMap(cache.snapshot());
    }
  }

  public static int getItemCount() {
    return ((Number) itemCountLazy.getValue()).intValue();
  }
}
