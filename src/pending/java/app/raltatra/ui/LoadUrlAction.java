package app.raltatra.ui;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

import p4.l_2;
import q4.i_2;

public final class LoadUrlAction extends i_2 implements l_2 {
   public final Map<String, String> headers;
   public final String url;

   @Override
   public final Object i(Object parentFragment) {
      CachePageFragment parent = (CachePageFragment) parentFragment;
      String url = this.url;
      Map<String, String> header = this.headers;

      // add the new page after the current one
      HistoryPagerAdapter adapter = parent.adapter;

      ViewPager2 pager = parent.pager;

      adapter.pushPage(pager.getCurrentItem(), url, header);

      // then we switch out the page
      pager = parent.pager;

      pager.b(pager.getCurrentItem() + 1, true);

      // update the navigation buttons
      parent.updateNavButtons(false, false);
      return f4.g_2.a;
   }

   public LoadUrlAction(String url, Map<String, String> headers) {
      super(1);
      this.url = url;
      this.headers = headers;
   }
}
