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

/**
 * Lists downloads through an AsyncListDiffer; callbacks are optional and ignored when null.
 */
public final class DownloadAdapter extends RecyclerView.Adapter {
    public BinaryCallback<? super DownloadModel, ? super Integer, Unit> onItemClick;
    public BinaryCallback<? super DownloadModel, ? super Integer, Unit> onItemLongClick;
    public final AsyncListDiffer<DownloadModel> differ;

    public DownloadAdapter() {
        DiffCallback diffCallback = new DiffCallback();
        this.differ = new AsyncListDiffer<>(this, diffCallback);
    }

    @Override
    public final int getItemCount() {
        // Reads the differ's current list so the count matches what the differ has dispatched.
        return this.differ.getCurrentList().size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DownloadModel downloadModel = this.differ.getCurrentList().get(i);
        int i2 = downloadModel.status;
        String str;
        boolean z = false;
        // The action label follows status: 4 retry, 5 open, 6 resume, anything else pause,
        // matching DownloadActionHandler.
        int i3 = i2 != 4 ? i2 != 5 ? i2 != 6 ? R.string.down_pause : R.string.down_resume : R.string.down_open : R.string.down_retry;
        // The status label: 4 failed, 6 paused, 8 queued, 9 converting, anything else downloading;
        // status 5 is overwritten below.
        int i4 = i2 != 4 ? i2 != 6 ? i2 != 8 ? i2 != 9 ? R.string.down_downloading : R.string.down_convert : R.string.down_quene : R.string.down_pauseing : R.string.down_fail;
        TextView textView = viewHolder.action;
        textView.setText(i3);
        TextView textView2 = viewHolder.status;
        textView2.setText(i4);
        TextView textView3 = viewHolder.name;
        textView3.setText(downloadModel.name);
        TextView textView4 = viewHolder.process;
        if (downloadModel.status == 5) {
            // Finished downloads show the file size (or a missing-file hint) and the full path
            File file = new File(downloadModel.path, downloadModel.name);
            if (file.exists()) {
                str = FormatUtils.toFileSize(file.length());
            } else {
                str = textView3.getContext().getString(R.string.file_no_exists);
                Intrinsics.checkNotNullExpressionValue(str, "{\n                holder\u2026_no_exists)\n            }");
            }
            textView2.setText(str);
            str = downloadModel.path + '/' + downloadModel.name;
        } else {
            // For m3u8 downloads progress and total are shown as raw numbers, not byte sizes.
            if (downloadModel.m3u8) {
                z = true;
            }
            if (!z) {
                long j = downloadModel.total;
                // A total of -1 means unknown and shows a placeholder; for example, progress
                // 1048576 with total -1 shows a formatted size, then "/", then the unknown text.
                String string = j == -1 ? textView4.getContext().getString(R.string.down_unkonwn) : FormatUtils.toFileSize(j);
                Intrinsics.checkNotNullExpressionValue(string, "if (bean.total == -1L) {\u2026oFileSize()\n            }");
                long j2 = downloadModel.progress;
                String string2 = j2 == -1 ? textView4.getContext().getString(R.string.down_unkonwn) : FormatUtils.toFileSize(j2);
                Intrinsics.checkNotNullExpressionValue(string2, "if (bean.process == -1L)\u2026oFileSize()\n            }");
                str = string2 + "/" + string;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(downloadModel.progress);
                sb.append('/');
                sb.append(downloadModel.total);
                str = sb.toString();
            }
        }
        textView4.setText(str);
        // Listeners are recreated on every bind so they carry the current item and position.
        viewHolder.action.setOnClickListener(new ItemClickListener(this, downloadModel, i, 0));
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, downloadModel, i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new ViewHolder(inflate);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView action;
        public final TextView name;
        public final TextView process;
        public final TextView status;

        public ViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.down_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.down_name)");
            this.name = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.down_process);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.down_process)");
            this.process = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.down_status);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.down_status)");
            this.status = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.down_action);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.down_action)");
            this.action = (TextView) findViewById4;
        }
    }

    /**
     * Items match by downloadId; a row only rebinds when status, progress or total change, so a
     * change in name or path alone is not redrawn.
     */
    public static final class DiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(Object obj, Object obj2) {
            DownloadModel downloadModel = (DownloadModel) obj;
            DownloadModel downloadModel2 = (DownloadModel) obj2;
            return downloadModel.status == downloadModel2.status && downloadModel.progress == downloadModel2.progress && downloadModel.total == downloadModel2.total;
        }

        @Override
        public final boolean areItemsTheSame(Object obj, Object obj2) {
            DownloadModel downloadModel = (DownloadModel) obj;
            DownloadModel downloadModel2 = (DownloadModel) obj2;
            return downloadModel.downloadId == downloadModel2.downloadId;
        }
    }
}
