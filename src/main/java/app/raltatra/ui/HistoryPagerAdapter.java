/*
 * Backs a ViewPager2 with a stack of page requests and one WebFragment per entry, so the stack
 * works as browsing history. pushPage appends a page or cuts off forward history, then notifies
 * the pager. createFragment copies an entry's URL, its headers and the adapter-wide proxy flag
 * into the fragment's arguments. Item IDs are the entries' hash codes, and containsItem matches
 * against them so that FragmentStateAdapter can keep or drop saved fragments.
 */
package app.raltatra.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.page.request.PageRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import kotlin.collections.CollectionsKt;

public final class HistoryPagerAdapter extends FragmentStateAdapter {
    public final Stack<PageRequest> history;
    public final boolean proxy;

    public HistoryPagerAdapter(Fragment fragment, boolean proxy) {
        super(fragment);
        this.proxy = proxy;
        this.history = new Stack<>();
    }

    @Override
    public final int getItemCount() {
        return this.history.size();/// 总数（历史长度）
    }

    @Override
    public final Fragment createFragment(int position) {
        PageRequest page = this.history.get(position);
        Fragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        Bundle headers = new Bundle();
        // Headers go into a nested Bundle under key_header, one string per header, and an empty
        // map gives an empty Bundle.
        Map<String, String> map = page.header;
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            headers.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString("key_url", page.url);
        bundle.putBundle("key_header", headers);
        bundle.putBoolean("key_proxy", this.proxy);// 存代理状态
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final long getItemId(int position) {
        // The entry is hashed rather than the position, so an ID stays with its page when entries
        // shift.
        return (long) this.history.get(position).hashCode();
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Linear scan that returns true once any entry's hash code equals itemId. The pager uses
        // the answer to decide whether a saved fragment still belongs to the data.
        Iterator it = this.history.iterator();
        Object match = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((long) ((PageRequest) next).hashCode()) == itemId) {
                match = next;
                break;
            }
        }
        return match != null;
    }

    /**
     * cur is the pager's current position. With an empty history the page becomes entry 0. When
     * cur is the last index the page is appended at cur+1. Otherwise the page goes after cur and
     * every later entry is discarded.
     */
    public final void pushPage(int cur, String url, Map<String, String> headers) {
        // 页面信息
        PageRequest page = new PageRequest(url, headers, System.nanoTime());

        // 更新当前页面堆栈
        int i;
        if (history.isEmpty()) {/// 初始化历史页面
            history.add(page);
            i = 0;
        } else {
            if (CollectionsKt.getLastIndex(history) == cur) {

                history.add(page);
                i = cur + 1;

            } else {

                int size = history.size();
                int insertAt = cur + 1;
                // Example: size 5, cur 1: insert at 2 (size 6), keep 3 entries, report 2 removed
                // from index 3.
                history.add(insertAt, page);
                // The slot after cur now holds different content, so it is reported as changed
                // rather than inserted.
                notifyItemRangeChanged(

                        insertAt,
                        1,
                        null

                );
                cur += 2;
                history.setSize(cur);
                notifyItemRangeRemoved(
                        cur,
                        size - cur
                );
                // Returns here, so notifyItemInserted is not called for the truncating case.
                return;

            }
        }
        // The pager is told of the new page's index.
        notifyItemInserted(i);
    }
}
