/*
 * Shows sniffed sources in a RecyclerView, one row per source with a name and a download label.
 * The list lives in an AsyncListDiffer, which computes differences between submitted lists in the
 * background and dispatches the changes to this adapter. Rows are matched by url and rebound when
 * the sources differ by equals. Each row's label reflects the source's added flag, and a click
 * listener carrying the source and its position is attached at bind time.
 */
package w1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;
import app.download.list.ItemClickListener;
import app.func.BinaryCallback;
import kotlin.Unit;
import app.sniff.SniffSource;

import kotlin.jvm.internal.Intrinsics;

public final class ResourcesAdapter extends RecyclerView.Adapter {

    public final AsyncListDiffer<SniffSource> differ;
    /**
     * Receives the clicked source and its position; ResourcesFragment assigns it after
     * constructing the adapter.
     */
    public BinaryCallback<? super SniffSource, ? super Integer, Unit> onItemClick;

    public ResourcesAdapter() {
        SourceDiffCallback sourceDiffCallback = new SourceDiffCallback();
        differ = new AsyncListDiffer<>(this, sourceDiffCallback);
    }

    @Override
    public final int getItemCount() {
        // Counts the differ's current list, so the count changes only once a submitted list has
        // been applied.
        return differ.getCurrentList().size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
        SniffSource data = differ.getCurrentList().get(position);
        String name = data.name;
        TextView nameView = sourceViewHolder.nameView;
        nameView.setText(name);
        // The label depends on isAdded, so a change to that flag only shows after the row is
        // rebound.
        int text = data.isAdded ? R.string.already_download : R.string.download;
        TextView downloadView = sourceViewHolder.downloadView;
        downloadView.setText(text);
        // The click reports the row's position in the current list at click time.
        downloadView.setOnClickListener(new ItemClickListener(data, this, position, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sniff_source, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SourceViewHolder(view);
    }

    public static final class SourceDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            SniffSource oldSource = (SniffSource) oldItem;
            SniffSource newSource = (SniffSource) newItem;
            // Full equality decides whether a row whose url is unchanged must be rebound.
            return Intrinsics.areEqual(oldSource, newSource);
        }

        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            SniffSource oldSource = (SniffSource) oldItem;
            SniffSource newSource = (SniffSource) newItem;
            // Identity is the url: two sources with equal urls count as the same row even if their
            // names differ.
            return Intrinsics.areEqual(oldSource.url, newSource.url);
        }
    }

    public static final class SourceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView downloadView;

        public SourceViewHolder(View view) {
            super(view);
            View nameText = view.findViewById(R.id.item_tv);
            Intrinsics.checkNotNullExpressionValue(nameText, "view.findViewById(R.id.item_tv)");
            nameView = (TextView) nameText;
            View downloadText = view.findViewById(R.id.item_down);
            Intrinsics.checkNotNullExpressionValue(downloadText, "view.findViewById(R.id.item_down)");
            downloadView = (TextView) downloadText;
        }
    }
}
