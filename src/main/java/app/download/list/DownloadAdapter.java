/*
 * Shows the download list in a RecyclerView and keeps the rows in an AsyncListDiffer, so a new
 * list is diffed against the current one and only changed rows are redrawn. Binding turns each
 * model's status into an action label and a status label and builds a progress text. For finished
 * downloads that text becomes the file size and the full path. Taps on the action view and long
 * presses on the row go to the onItemClick and onItemLongClick callbacks with the model and the
 * position it was bound at, and either callback may be left null.
 */
package app.download.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;

import java.io.File;

import app.download.DownloadModel;
import app.func.BinaryCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import util.FormatUtils;

public final class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * When left null, taps on the action view do nothing.
     */
    public BinaryCallback<? super DownloadModel, ? super Integer, Unit> onItemClick;
    /**
     * Same contract for long presses, but the row still consumes the long press when this is null.
     */
    public BinaryCallback<? super DownloadModel, ? super Integer, Unit> onItemLongClick;
    /**
     * Source of the rows: getItemCount and onBindViewHolder read its current list, and new lists
     * arrive through submitList, which diffs them with DiffCallback and notifies this adapter.
     */
    public final AsyncListDiffer<DownloadModel> differ;

    public DownloadAdapter() {
        DiffCallback diffCallback = new DiffCallback();
        this.differ = new AsyncListDiffer<>(this, diffCallback);
    }

    @Override
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DownloadModel downloadModel = this.differ.getCurrentList().get(position);
        int status = downloadModel.status;
        String text;
        // Action label: 4 gives down_retry, 5 gives down_open, 6 gives down_resume, and any other
        // status gives down_pause; for example, 8 gives down_pause.
        int actionText = status != 4 ? status != 5 ? status != 6 ? R.string.down_pause : R.string.down_resume : R.string.down_open : R.string.down_retry;
        // Status label: 4 gives down_fail, 6 gives down_pauseing, 8 gives down_quene, 9 gives
        // down_convert, and any other status gives down_downloading; for status 5 this label is
        // replaced further down.
        int statusText = status != 4 ? status != 6 ? status != 8 ? status != 9 ? R.string.down_downloading : R.string.down_convert : R.string.down_quene : R.string.down_pauseing : R.string.down_fail;
        TextView actionView = viewHolder.action;
        actionView.setText(actionText);
        TextView statusView = viewHolder.status;
        statusView.setText(statusText);
        TextView nameView = viewHolder.name;
        nameView.setText(downloadModel.name);
        TextView processView = viewHolder.process;
        if (downloadModel.status == 5) {
            // Finished downloads show the file size (or a missing-file hint) and the full path
            File file = new File(downloadModel.path, downloadModel.name);
            // Existence is checked on every bind, so a file deleted outside the app shows the hint
            // the next time this row is bound.
            if (file.exists()) {
                text = FormatUtils.toFileSize(file.length());
            } else {
                text = nameView.getContext().getString(R.string.file_no_exists);
                Intrinsics.checkNotNullExpressionValue(text, "{\n                holder\u2026_no_exists)\n            }");
            }
            // Replaces the status label set above with the size or the hint.
            statusView.setText(text);
            // The process line gets the directory and the name joined with a slash.
            text = downloadModel.path + '/' + downloadModel.name;
        } else {
            // Plain downloads show formatted progress over total, and -1 in either field prints
            // down_unkonwn; for example, progress -1 with a known total gives the unknown text, a
            // slash, then the formatted total.
            if (!downloadModel.m3u8) {
                long total = downloadModel.total;
                String totalText = total == -1 ? processView.getContext().getString(R.string.down_unkonwn) : FormatUtils.toFileSize(total);
                Intrinsics.checkNotNullExpressionValue(totalText, "if (bean.total == -1L) {\u2026oFileSize()\n            }");
                long progress = downloadModel.progress;
                String progressText = progress == -1 ? processView.getContext().getString(R.string.down_unkonwn) : FormatUtils.toFileSize(progress);
                Intrinsics.checkNotNullExpressionValue(progressText, "if (bean.process == -1L)\u2026oFileSize()\n            }");
                text = progressText + "/" + totalText;
            } else {
                // m3u8 downloads print progress and total as raw numbers with no size formatting;
                // for example, 12 and 40 give 12/40.
                StringBuilder sb = new StringBuilder();
                sb.append(downloadModel.progress);
                sb.append('/');
                sb.append(downloadModel.total);
                text = sb.toString();
            }
        }
        processView.setText(text);
        // Kind 0 routes the tap to this adapter's onItemClick with the model and the position
        // captured here.
        viewHolder.action.setOnClickListener(new ItemClickListener(this, downloadModel, position, 0));
        // Long presses are caught on the whole row, while taps are caught only on the action view.
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, downloadModel, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's four text views once, so binding does not search the layout again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView action;
        public final TextView name;
        public final TextView process;
        public final TextView status;

        public ViewHolder(View view) {
            super(view);
            View nameView = view.findViewById(R.id.down_name);
            Intrinsics.checkNotNullExpressionValue(nameView, "view.findViewById(R.id.down_name)");
            this.name = (TextView) nameView;
            View processView = view.findViewById(R.id.down_process);
            Intrinsics.checkNotNullExpressionValue(processView, "view.findViewById(R.id.down_process)");
            this.process = (TextView) processView;
            View statusView = view.findViewById(R.id.down_status);
            Intrinsics.checkNotNullExpressionValue(statusView, "view.findViewById(R.id.down_status)");
            this.status = (TextView) statusView;
            View actionView = view.findViewById(R.id.down_action);
            Intrinsics.checkNotNullExpressionValue(actionView, "view.findViewById(R.id.down_action)");
            this.action = (TextView) actionView;
        }
    }

    /**
     * Rows match by downloadId, and a matching row is redrawn when status, progress or total
     * changes, so a change in name or path alone leaves it as drawn.
     */
    public static final class DiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            DownloadModel oldModel = (DownloadModel) oldItem;
            DownloadModel newModel = (DownloadModel) newItem;
            // For example, the same id with progress 100 and then 200 is the same item with
            // changed contents, so that row rebinds.
            return oldModel.status == newModel.status && oldModel.progress == newModel.progress && oldModel.total == newModel.total;
        }

        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            DownloadModel oldModel = (DownloadModel) oldItem;
            DownloadModel newModel = (DownloadModel) newItem;
            return oldModel.downloadId == newModel.downloadId;
        }
    }
}
