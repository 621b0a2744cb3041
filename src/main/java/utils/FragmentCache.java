package utils;

import androidx.fragment.app.Fragment;

import app.collection.BoundedCache;
import app.fn.Lazy;

import java.util.LinkedHashMap;

public final class FragmentCache {
  /**
   * This must stay declared before fragmentCache, whose initializer reads it through getItemCount.
   */
  public static final Lazy itemCountLazy = new Lazy(ItemCountFactory.INSTANCE);

  // 容量取导航项数量，至少为 1
  public static final BoundedCache<String, Fragment> fragmentCache = new BoundedCache(
    Math.max(1, getItemCount())
  );

  public static LinkedHashMap snapshot() {
    BoundedCache<String, Fragment> cache = fragmentCache;
    synchronized (cache) {
      // The copy is made under the cache lock, so callers can iterate without holding it. The map
      // order is kept.
      return new LinkedHashMap(cache.map);
    }
  }

  public static int getItemCount() {
    return ((Number) itemCountLazy.getValue()).intValue();
  }
}
