package app.download.list;

import android.widget.CompoundButton;

import jvm.BooleanRef;
import jvm.Intrinsics;

/**
 * Mirrors the "also remove file" checkbox into a shared BooleanRef that the confirm button reads
 * later.
 */
public final class RemoveFileCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BooleanRef isRemoveFile;

    public RemoveFileCheckListener(BooleanRef booleanRef) {
        this.isRemoveFile = booleanRef;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BooleanRef booleanRef = this.isRemoveFile;
        Intrinsics.checkNotNullParameter(booleanRef, "$isRemoveFile");
        booleanRef.element = z;
    }
}
