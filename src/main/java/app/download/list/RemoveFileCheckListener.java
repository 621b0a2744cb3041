package app.download.list;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mirrors the "also remove file" checkbox into a shared Ref.BooleanRef that the confirm button reads
 * later.
 */
public final class RemoveFileCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Ref.BooleanRef isRemoveFile;

    public RemoveFileCheckListener(Ref.BooleanRef isRemoveFile) {
        this.isRemoveFile = isRemoveFile;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Ref.BooleanRef booleanRef = this.isRemoveFile;
        Intrinsics.checkNotNullParameter(booleanRef, "$isRemoveFile");
        booleanRef.element = isChecked;
    }
}
