/*
 * Lists sniffed resources of one category and starts their downloads. The category comes from the
 * type argument, and the list is filled by a coroutine launched on the view lifecycle scope.
 * Tapping a row's download label either requests the storage write permission through the shared
 * event view model, or queues a download into the Download folder of external storage, marks the
 * source added and rebinds that row.
 */
package w1;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.ui.FactoryProvider;
import app.raltatra.ui.CreationExtrasProvider;
import app.raltatra.ui.ViewModelStoreProvider;
import app.download.DownloadClientHolder;
import app.download.DownloadRequest;
import app.download.core.AddDownloadCoroutine;
import app.download.core.DownloadRepository;
import app.sniff.SniffType;

import com.tencent.shadow.core.runtime.ShadowApplication;

import java.io.File;
import java.util.Map;

import components.AppComponents;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import s1.EventViewModel;
import s1.SendIntentActionCoroutine;

public final class ResourcesFragment extends Fragment {
    /**
     * The view model is looked up on the first getValue call, using the store, creation extras and
     * factory that the three providers supply.
     */
    public final Lazy<EventViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this),
            new CreationExtrasProvider(this), new FactoryProvider(this));
    public SniffType category;

    public ResourcesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_resource, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Falls back to ALL when no type argument is present; valueOf throws
        // IllegalArgumentException for a name that is not a SniffType constant.
        String typeName = requireArguments().getString("type", "ALL");
        Intrinsics.checkNotNullExpressionValue(typeName, "requireArguments().getString(\"type\", \"ALL\")");
        this.category = SniffType.valueOf(typeName);
        TextView tv = view.findViewById(R.id.sniff_tip);
        RecyclerView rv = view.findViewById(R.id.sniff_rv);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        ResourcesAdapter adapter = new ResourcesAdapter();
        rv.setAdapter(adapter);
        // position is the boxed adapter position of the clicked row.
        adapter.onItemClick = (data, position) -> {
            int index = ((Number) position).intValue();
            Intrinsics.checkNotNullParameter(data, "data");
            // Runtime permissions exist only from API 23, so below that the write permission
            // counts as granted; a result of -1 means denied.
            boolean noWritePermission = (Build.VERSION.SDK_INT >= 23)
                    && ((ShadowApplication) App.instance)
                    .checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1;
            if (noWritePermission) {
                // Ask for the storage permission
                EventViewModel eventViewModel = viewModel.getValue();
                // This branch only sends the permission request with code 103; it queues no
                // download.
                new SendIntentActionCoroutine(eventViewModel,
                        103, "android.permission.WRITE_EXTERNAL_STORAGE").launch(ViewModelKt.getViewModelScope(eventViewModel));
            } else {
                String url = data.url.toString();
                String name = data.name;
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String absolutePath = new File(externalStorageDirectory, "Download").getAbsolutePath();
                Map<String, String> headers = data.headers;
                // Missing headers become an empty map, so the request always carries a map.
                Map map = headers == null ? MapsKt.emptyMap() : headers;
                DownloadRequest downloadRequest = new DownloadRequest(url, absolutePath, name, map);
                DownloadClientHolder clientHolder = AppComponents.getDownloadClient();
                DownloadRepository repository = clientHolder.getDownloader();
                long currentTimeMillis = System.currentTimeMillis();
                AddDownloadCoroutine addDownload = new AddDownloadCoroutine(repository, currentTimeMillis, downloadRequest, null);
                // The add runs in the repository's own scope rather than this fragment's, so
                // leaving the screen does not cancel it.
                BuildersKt.launch(repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, addDownload);
                // The flag is set right after launching, before any result from the download is
                // known, and only the row at index is rebound so its label switches.
                data.isAdded = true;
                adapter.notifyItemRangeChanged(index, 1, null);
                Toast.makeText(requireContext(), getString(R.string.add_download), Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        };
        // Started after the adapter and click handler are in place; the view lifecycle scope
        // cancels it when the view is destroyed.
        ResourcesInitCoroutineKt.launchResourcesList(this,
                LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), tv, adapter);
    }
}
