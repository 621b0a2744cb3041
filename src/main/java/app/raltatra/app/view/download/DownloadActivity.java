package app.raltatra.app.view.download;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;

import com.kongzue.dialogx.interfaces.f_2;

import core.Launcher;

import dialog.MessageDialog;

import app.download.list.DownloadActionHandler;
import app.download.list.DownloadAdapter;
import app.download.list.DownloadDialogAction;
import app.download.list.DownloadInitCoroutine;
import app.download.list.DownloadViewModel;
import app.download.list.RemoveFileCheckListener;
import app.download.list.ShowRemoveDialogAction;
import app.download.list.SubmitListCallback;

import f4.e_2;

import i0.q0;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import listener.MenuItemClickHandler;

import observer.StoragePermissionCallback;

import app.raltatra.ui.ToolbarClickListener;

import util.FormatUtils;

/**
 * Lists download tasks, handles clicks and long-click removal, and refreshes from the view model's
 * live list.
 */
public final class DownloadActivity extends AppCompatActivity {
  public final e_2 adapter$delegate;
  
  public RecyclerView rv;
  
  public final ViewModelLazy viewModel$delegate;
  
  public DownloadActivity() {
    ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
    this.viewModel$delegate = new ViewModelLazy<DownloadViewModel>(Reflection.getOrCreateKotlinClass(DownloadViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider, new CreationExtrasProvider(this));
    // The adapter is built once on first access; every later a() call returns the same instance.
    this.adapter$delegate = new e_2<>(AdapterFactory.INSTANCE);
  }
  
  // Confirmation dialog for removing a task; the checkbox state goes to the confirm action.
  public static void showDeleteDialog(int paramInt, Function1 paramFunction1) {
    Ref.Ref.BooleanRef booleanRef = new Ref.Ref.BooleanRef();
    MessageDialog messageDialog = new MessageDialog(paramInt, 0);
    messageDialog.setup();
    messageDialog.okAction = new DownloadDialogAction(0, paramFunction1, booleanRef);
    messageDialog.bindView = new f_2<MessageDialog>(R.layout.view_task_delete) {
      @Override
      public final void c(View param1View, Object param1Object) {
        CompoundButton compoundButton;
        // The bound view may be null, and then no checkbox listener is attached.
        if (param1View != null) {
          compoundButton = (CheckBox) param1View.findViewById(R.id.remove_check);
        } else {
          compoundButton = null;
        } 
        if (compoundButton != null) {
          compoundButton.setOnCheckedChangeListener(new RemoveFileCheckListener(booleanRef));
        } 
      }
    };
    messageDialog.show();
  }
  
  public final boolean onCreateOptionsMenu(Menu paramMenu) {
    getMenuInflater().inflate(R.menu.download_menu, paramMenu);
    return true;
  }
  
  @Override
  public final void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_download);
    View view = findViewById(R.id.down_rv);
    RecyclerView recyclerView2 = (RecyclerView) view;
    this.rv = recyclerView2;
    // Orientation 1 is vertical.
    recyclerView2.setLayoutManager(new LinearLayoutManager(1));
    RecyclerView recyclerView3 = this.rv;
    // The same lazily created adapter is shared by the list and the click handlers set below.
    recyclerView3.setAdapter((DownloadAdapter) this.adapter$delegate.a());
    DownloadAdapter clickAdapter = (DownloadAdapter) this.adapter$delegate.a();
    clickAdapter.onItemClick = new DownloadActionHandler(this);
    DownloadAdapter longClickAdapter = (DownloadAdapter) this.adapter$delegate.a();
    longClickAdapter.onItemLongClick = new ShowRemoveDialogAction(this);
    // A transparent status bar (0) needs light-bar icons so they stay readable.
    getWindow().setStatusBarColor(0);
    Window window = getWindow();
    View decorView = getWindow().getDecorView();
    int sdkInt = Build.VERSION.SDK_INT;
    // insets controller matching the running API level
    (sdkInt >= 30 ? new q0.d(window)
        : sdkInt >= 26 ? new q0.c_2(window, decorView)
        : sdkInt >= 23 ? new q0.b_2(window, decorView) : new q0.a_2(window, decorView)).c(true);
    Toolbar toolbar = (Toolbar) findViewById(R.id.down_toolbar);
    getDelegate().setSupportActionBar(toolbar);
    ActionBar actionBar = getDelegate().getSupportActionBar();
    if (actionBar != null)
      actionBar.m(true); 
    toolbar.setNavigationOnClickListener(new ToolbarClickListener(2, this));
    toolbar.setOnMenuItemClickListener(new MenuItemClickHandler(1, this));
    ViewModelLazy viewModelLazy = this.viewModel$delegate;
    DownloadViewModel downloadViewModel = (DownloadViewModel) viewModelLazy.getValue();
    // The initial load runs in the view model scope, so it is cancelled when the view model is
    // cleared, not on rotation.
    new DownloadInitCoroutine(downloadViewModel).launch(ViewModelKt.getViewModelScope(downloadViewModel));
    LiveData beans = ((DownloadViewModel) viewModelLazy.getValue()).beans;
    SubmitListCallback submitListCallback = new SubmitListCallback(this);
    // Observing with this activity as owner stops updates after destroy; each list is submitted
    // through the permission callback.
    beans.observe(this, new StoragePermissionCallback(submitListCallback));
  }
}
