package w1;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;
import app.raltatra.app.App;
import app.download.DownloadClientHolder;
import app.download.DownloadRequest;
import app.download.core.AddDownloadCoroutine;
import app.download.core.DownloadRepository;
import app.fn.Lazy;
import app.fn.Unit;
import app.func.Supplier;
import app.sniff.SniffSource;
import app.sniff.SniffType;

import app.common.FormatUtils;

import com.tencent.shadow.core.runtime.ShadowApplication;

import app.stdcollections.EmptyMap;

import java.io.File;
import java.util.Map;

import app.coroutines.Closeables;

import components.AppComponents;

import app.jvm.Intrinsics;
import app.jvm.Reflection;

import s1.EventViewModel;
import s1.SendIntentActionCoroutine;

public final class ResourcesFragment extends Fragment {
    /**
     * Scoped to the activity's store, so every page and the host share one EventViewModel.
     */
    public final ViewModelLazy viewModel =
            FormatUtils.viewModels(this, Reflection.getOrCreateKotlinClass(EventViewModel.class), new Supplier() {
                @Override
                public ViewModelStore invoke() {
                    ViewModelStore viewModelStore = ((ComponentActivity) requireActivity())
                            .getViewModelStore();
                    Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
                    return viewModelStore;
                }
            }, new Supplier() {
                @Override
                public Object invoke() {
                    return ((ComponentActivity) requireActivity()).getDefaultViewModelCreationExtras();
                }
            }, new Supplier() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    ViewModelProvider.Factory defaultViewModelProviderFactory = ((ComponentActivity) requireActivity())
                            .getDefaultViewModelProviderFactory();
                    Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
                    return defaultViewModelProviderFactory;
                }
            });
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
        // "ALL" is used when the argument is missing. It and any passed name must be SniffType
        // constants, or valueOf throws.
        String string = requireArguments().getString("type", "ALL");
        Intrinsics.checkNotNullExpressionValue(string, "requireArguments().getString(\"type\", \"ALL\")");
        this.category = SniffType.valueOf(string);
        TextView tv = view.findViewById(R.id.sniff_tip);
        RecyclerView rv = view.findViewById(R.id.sniff_rv);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        ResourcesAdapter adapter = new ResourcesAdapter();
        rv.setAdapter(adapter);
        // i is the boxed adapter position of the clicked row.
        adapter.onItemClick = (data, i) -> {
            SniffSource data2 = data;
            int intValue = ((Number) i).intValue();
            Intrinsics.checkNotNullParameter(data2, "data");
            // Runtime permission checks apply only from API 23. -1 is
            // PackageManager.PERMISSION_DENIED.
            boolean noWritePermission = (Build.VERSION.SDK_INT >= 23)
                    && ((ShadowApplication) App.instance)
                    .checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1;
            if (noWritePermission) {
                // Ask for the storage permission
                EventViewModel eventViewModel = (EventViewModel) viewModel.getValue();
                // Only the permission request is sent here. The download is not queued, so the
                // user has to tap again after granting.
                Closeables.launch(FormatUtils.viewModelScope(eventViewModel),
                        null,
                        new SendIntentActionCoroutine(eventViewModel,
                                103, null, null), 3);
            } else {
                Lazy lazy = AppComponents.downloadClientLazy;
                String url = data2.url.toString();
                String name = data2.name;
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Files go to the Download folder under the external storage root.
                String absolutePath = new File(externalStorageDirectory, "Download").getAbsolutePath();
                Map<String, String> headers = data2.headers;
                // Null headers become EmptyMap, so the request always carries a map.
                Map map = headers == null ? EmptyMap.INSTANCE : headers;
                DownloadRequest downloadRequest = new DownloadRequest(url, absolutePath, name, map);
                DownloadClientHolder clientHolder = AppComponents.getDownloadClient();
                DownloadRepository repository = clientHolder.getDownloader();
                long currentTimeMillis = System.currentTimeMillis();
                AddDownloadCoroutine addDownload = new AddDownloadCoroutine(repository, currentTimeMillis, downloadRequest, null);
                Closeables.launch(repository.scope, null, addDownload, 3);
                // The item is changed in place, so old and new entries are the same object and the
                // differ cannot see the change. The row is rebound by hand to switch its label.
                data2.isAdded = true;
                adapter.notifyItemRangeChanged(intValue, 1, null);
                Toast.makeText(requireContext(), getString(R.string.add_download), Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        };
        // Loading is tied to the view's lifecycle owner, not the fragment's, so it follows the
        // view rather than the fragment instance.
        Closeables.launch(FormatUtils.lifecycleScope(getViewLifecycleOwner()),
                null,
                new ResourcesInitCoroutine(this, tv, adapter, null), 3);
    }
}
