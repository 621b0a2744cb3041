package app.download.list;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import components.AppComponents;
import app.download.DownloadClientHolder;
import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download.core.DownloadRepository;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps downloads keyed by id and republishes a list sorted newest first after each repository
 * event.
 */
public final class DownloadViewModel extends ViewModel implements DownloadListener {
    public final MutableLiveData<List<DownloadModel>> mutableBeans = new MutableLiveData<>();
    public final MutableLiveData<List<DownloadModel>> beans = this.mutableBeans;
    public final HashMap<Long, DownloadModel> beanMap = new HashMap<>();
    public final String tag;

    public DownloadViewModel() {
        this.tag = "DownloadViewModel";
        DownloadClientHolder holder = AppComponents.getDownloadClient();
        holder.getClass();
        DownloadRepository downloader = holder.getDownloader();
        downloader.getClass();
        List<DownloadListener> arrayList = downloader.handlers;
        // Registers at most once; onCleared unregisters so the repository does not keep a dead
        // view model.
        if (!arrayList.contains(this)) {
            arrayList.add(this);
        }
    }

    @Override
    public final void onCleared() {
        DownloadClientHolder holder = AppComponents.getDownloadClient();
        holder.getClass();
        DownloadRepository downloader = holder.getDownloader();
        downloader.getClass();
        downloader.handlers.remove(this);
    }

    public final void publishBeans() {
        List list;
        HashMap<Long, DownloadModel> hashMap = this.beanMap;
        IdComparator idComparator = new IdComparator();
        ArrayList arrayList = new ArrayList(hashMap.size());
        for (Map.Entry<Long, DownloadModel> entry : hashMap.entrySet()) {
            arrayList.add(entry.getValue());
        }
        ArrayList arrayList2 = arrayList;
        // Lists of zero or one item need no sort.
        if (arrayList2.size() <= 1) {
            list = CollectionsKt.toList(arrayList2);
        } else {
            Object[] array = arrayList2.toArray(new Object[0]);
            Intrinsics.checkNotNullParameter(array, "<this>");
            if (array.length > 1) {
                Arrays.sort(array, idComparator);
            }
            list = Arrays.asList(array);
            Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        }
        // Only the first of several quick updates schedules a dispatch; later ones just replace
        // the pending list, so observers may skip intermediate lists.
        this.mutableBeans.postValue(list);
    }

    @Override
    public final void onProgress(long j, long j2) {
        String str = this.tag;
        Log.d(str, "onProcess: " + j + " " + j2);
        HashMap<Long, DownloadModel> hashMap = this.beanMap;
        Log.d(str, "onProcess: " + hashMap.get(Long.valueOf(j)));
        DownloadModel downloadModel = hashMap.get(Long.valueOf(j));
        // Progress for an id not yet added is dropped.
        if (downloadModel != null) {
            // Copies the model with only the progress replaced, so the new object triggers the
            // differ's content check.
            hashMap.put(Long.valueOf(j), DownloadModel.copy(downloadModel, j2, 895));
            publishBeans();
        }
    }

    @Override
    public final void onStateChanged(long j, DownloadModel downloadModel) {
        Intrinsics.checkNotNullParameter(downloadModel, "model");
        Log.d(this.tag, "onUpdate: " + j + " " + downloadModel);
        // Stores a copy so later changes to the caller's model do not leak into the list.
        this.beanMap.put(Long.valueOf(j), DownloadModel.copy(downloadModel, 0L, 1023));
        publishBeans();
    }

    @Override
    public final void onDelete(long j) {
        Log.d(this.tag, "onRemove: " + j);
        this.beanMap.remove(Long.valueOf(j));
        publishBeans();
    }

    @Override
    public final void onCreate(DownloadModel downloadModel) {
        Intrinsics.checkNotNullParameter(downloadModel, "model");
        Log.d(this.tag, "onAdd: " + downloadModel);
        this.beanMap.put(Long.valueOf(downloadModel.downloadId), downloadModel);
        publishBeans();
    }

    // Orders downloads by id, newest first
    public static final class IdComparator<T> implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            Comparable comparable = ((DownloadModel) obj2).downloadId;
            Long l = ((DownloadModel) obj).downloadId;
            // This is a reference check on boxed ids; equal values that are not the same object
            // fall through to compareTo.
            if (comparable == l) {
                return 0;
            }
            if (comparable == null) {
                return -1;
            }
            if (l == null) {
                return 1;
            }
            return comparable.compareTo(l);
        }
    }
}
