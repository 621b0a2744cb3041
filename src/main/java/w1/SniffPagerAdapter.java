/*
 * Supplies one ResourcesFragment page per SniffType constant, in declaration order. Each page
 * receives the constant's name under the type key, which ResourcesFragment turns back into the
 * enum with valueOf.
 */
package w1;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import app.sniff.SniffType;

import kotlin.jvm.internal.Intrinsics;

public final class SniffPagerAdapter extends FragmentStateAdapter {

    public SniffPagerAdapter(Fragment fragment) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }

    @Override
    public final int getItemCount() {
        return SniffType.values().length;
    }

    @Override
    public final Fragment createFragment(int position) {
        ResourcesFragment resourcesFragment = new ResourcesFragment();
        Pair[] pairs = new Pair[1];
        // The page position maps directly to the enum index, so page 0 gets the first constant.
        String typeName = SniffType.values()[position].name();
        pairs[0] = new Pair<>("type", typeName);
        resourcesFragment.setArguments(BundleKt.bundleOf(pairs));
        return resourcesFragment;
    }
}
