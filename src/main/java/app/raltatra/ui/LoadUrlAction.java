/*
 * Opens a url with its headers as a new history page in the parent CachePageFragment. The page is
 * inserted after the current pager position, the pager then scrolls to it, and the back and
 * forward buttons are reset.
 */
package app.raltatra.ui;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoadUrlAction extends Lambda<kotlin.Unit> implements Function1<Object, kotlin.Unit> {
   public final Map<String, String> headers;
   public final String url;

   @Override
   public final kotlin.Unit invoke(Object parentFragment) {
      CachePageFragment parent = (CachePageFragment) parentFragment;
      String url = this.url;
      Map<String, String> header = this.headers;

      // add the new page after the current one
      HistoryPagerAdapter adapter = parent.adapter;

      ViewPager2 pager = parent.pager;

      // This must come before setCurrentItem. With current item 2, the page is pushed at 2, and
      // only then does index 3 exist to scroll to.
      adapter.pushPage(pager.getCurrentItem(), url, header);

      // then we switch out the page
      pager = parent.pager;

      pager.setCurrentItem(pager.getCurrentItem() + 1, true);

      // update the navigation buttons
      parent.updateNavButtons(false, false);
      return kotlin.Unit.INSTANCE;
   }

   public LoadUrlAction(String url, Map<String, String> headers) {
      super(1);
      this.url = url;
      this.headers = headers;
   }
}
