/*
 * Keeps the screen's download list as a map from id to model, fed by the download repository's
 * listener callbacks for create, state change, progress and delete. After each change, the map's
 * values are sorted by id, largest first, and posted to LiveData, which observers read through
 * beans. The model adds itself to the repository's handlers when it is constructed and removes
 * itself in onCleared.
 */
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

public final class DownloadViewModel extends ViewModel implements DownloadListener {
    public final MutableLiveData<List<DownloadModel>> mutableBeans = new MutableLiveData<>();
    /**
     * Same object as mutableBeans, exposed for observers.
     */
    public final MutableLiveData<List<DownloadModel>> beans = this.mutableBeans;
    /**
     * Keyed by downloadId; every published list is built from this map's values.
     */
    public final HashMap<Long, DownloadModel> beanMap = new HashMap<>();
    public final String tag;

    public DownloadViewModel() {
        this.tag = "DownloadViewModel";
        DownloadClientHolder holder = AppComponents.getDownloadClient();
        holder.getClass();
        DownloadRepository downloader = holder.getDownloader();
        downloader.getClass();
        List<DownloadListener> handlers = downloader.handlers;
        // The contains check keeps this model from appearing twice in the handlers.
        if (!handlers.contains(this)) {
            handlers.add(this);
        }
    }

    @Override
    public final void onCleared() {
        DownloadClientHolder holder = AppComponents.getDownloadClient();
        holder.getClass();
        DownloadRepository downloader = holder.getDownloader();
        downloader.getClass();
        // Takes this model out of the repository's handler list when the ViewModel is cleared.
        downloader.handlers.remove(this);
    }

    /**
     * Copies the map's values, sorts them with IdComparator when there are two or more, and posts
     * the result; for example, ids 3, 7 and 5 give the list 7, 5, 3.
     */
    public final void publishBeans() {
        List list;
        HashMap<Long, DownloadModel> beanMap = this.beanMap;
        IdComparator idComparator = new IdComparator();
        ArrayList models = new ArrayList(beanMap.size());
        for (Map.Entry<Long, DownloadModel> entry : beanMap.entrySet()) {
            models.add(entry.getValue());
        }
        // Zero or one model needs no sort and is copied into a list as it is.
        if (models.size() <= 1) {
            list = CollectionsKt.toList(models);
        } else {
            Object[] array = models.toArray(new Object[0]);
            Intrinsics.checkNotNullParameter(array, "<this>");
            if (array.length > 1) {
                Arrays.sort(array, idComparator);
            }
            list = Arrays.asList(array);
            Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        }
        // postValue may be called from any thread; if several posts land before the main thread
        // runs, observers get the last one.
        this.mutableBeans.postValue(list);
    }

    @Override
    public final void onProgress(long id, long progress) {
        String tag = this.tag;
        Log.d(tag, "onProcess: " + id + " " + progress);
        HashMap<Long, DownloadModel> beanMap = this.beanMap;
        Log.d(tag, "onProcess: " + beanMap.get(Long.valueOf(id)));
        DownloadModel downloadModel = beanMap.get(Long.valueOf(id));
        // Progress for an id not in the map is dropped, and the row appears once onCreate or
        // onStateChanged adds that id.
        if (downloadModel != null) {
            beanMap.put(Long.valueOf(id), DownloadModel.copy(downloadModel, progress, 895));
            publishBeans();
        }
    }

    @Override
    public final void onStateChanged(long id, DownloadModel downloadModel) {
        Intrinsics.checkNotNullParameter(downloadModel, "model");
        Log.d(this.tag, "onUpdate: " + id + " " + downloadModel);
        // Unlike onProgress, this inserts the id when it is not yet stored, then republishes.
        this.beanMap.put(Long.valueOf(id), DownloadModel.copy(downloadModel, 0L, 1023));
        publishBeans();
    }

    @Override
    public final void onDelete(long id) {
        Log.d(this.tag, "onRemove: " + id);
        // Removing an absent id leaves the map unchanged but still posts a fresh list.
        this.beanMap.remove(Long.valueOf(id));
        publishBeans();
    }

    @Override
    public final void onCreate(DownloadModel downloadModel) {
        Intrinsics.checkNotNullParameter(downloadModel, "model");
        Log.d(this.tag, "onAdd: " + downloadModel);
        // Stored under the model's own downloadId, replacing any model already stored for that id.
        this.beanMap.put(Long.valueOf(downloadModel.downloadId), downloadModel);
        publishBeans();
    }

    // Orders downloads by id, newest first
    public static final class IdComparator<T> implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Comparable secondId = ((DownloadModel) second).downloadId;
            Long firstId = ((DownloadModel) first).downloadId;
            if (secondId == firstId) {
                return 0;
            }
            if (secondId == null) {
                return -1;
            }
            if (firstId == null) {
                return 1;
            }
            // Comparing second to first reverses the natural order: for first 3 and second 7 the
            // result is positive, so 7 sorts ahead of 3.
            return secondId.compareTo(firstId);
        }
    }
}
