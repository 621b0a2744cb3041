/*
 * Lists download tasks in a vertical RecyclerView fed by the beans LiveData of a
 * DownloadViewModel. onCreate wires up the list, the status bar and the toolbar. It then launches
 * DownloadInitCoroutine in the view model's scope and observes beans, passing each update through
 * StoragePermissionCallback to SubmitListCallback. The adapter and the view model are both lazy:
 * each is created on first getValue() and shared by every later call. Item clicks go to
 * DownloadActionHandler and long clicks to ShowRemoveDialogAction, while the static helpers build
 * the removal confirmation dialog.
 */
package app.raltatra.app.view.download;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raltatra.R;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.tencent.shadow.core.runtime.ShadowActivity;

import app.download.list.DownloadActionHandler;
import app.download.list.DownloadAdapter;
import app.download.list.DownloadDialogAction;
import app.download.list.DownloadInitCoroutine;
import app.download.list.DownloadViewModel;
import app.download.list.RemoveFileCheckListener;
import app.download.list.ShowRemoveDialogAction;
import app.download.list.SubmitListCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import app.input.content.ClickDispatcher;

import app.report.StoragePermissionCallback;

import app.raltatra.ui.ToolbarClickListener;

public final class DownloadActivity extends ShadowActivity {
  // A static leftover that several classes read and none uses.
  public static int sentinel;
  
  /**
   * Read in onCreate for the RecyclerView and for both click hooks, which must all get the same
   * adapter object.
   */
  public final Lazy<DownloadAdapter> adapterLazy;
  
  /**
   * Assigned in onCreate and null before it runs.
   */
  public RecyclerView rv;
  
  /**
   * Both getValue() calls in onCreate return the same DownloadViewModel from this activity's
   * store.
   */
  public final ViewModelLazy viewModelLazy;
  
  public DownloadActivity() {
    ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
    this.viewModelLazy = new ViewModelLazy<DownloadViewModel>(Reflection.getOrCreateKotlinClass(DownloadViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider, new CreationExtrasProvider(this));
    // The adapter is built once on first access; every later getValue() returns the same instance.
    this.adapterLazy = LazyKt.lazy(AdapterFactory.INSTANCE);
  }
  
  // Confirmation dialog for removing a task; the checkbox state goes to the confirm action.
  public static void showDeleteDialog(int titleRes, Function1 onConfirm) {
    // The checkbox listener and the OK action share this holder, so confirming sees the box state
    // at the moment OK is pressed; it starts as false.
    Ref.BooleanRef booleanRef = new Ref.BooleanRef();
    MessageDialog messageDialog = MessageDialog.build().setTitle(titleRes).setCancelButton(R.string.cancel);
    messageDialog.setOkButton(R.string.done, new DownloadDialogAction(0, onConfirm, booleanRef));
    messageDialog.setCustomView(new OnBindView<MessageDialog>(R.layout.view_task_delete) {
      @Override
      public final void onBind(MessageDialog dialog, View view) {
        CompoundButton compoundButton;
        // The bound view may be null; with no view or no remove_check box, the flag keeps its
        // starting false.
        if (view != null) {
          compoundButton = (CheckBox) view.findViewById(R.id.remove_check);
        } else {
          compoundButton = null;
        } 
        if (compoundButton != null) {
          compoundButton.setOnCheckedChangeListener(new RemoveFileCheckListener(booleanRef));
        } 
      }
    });
    messageDialog.show();
  }
  
  // Remove-all asks the same way, with the same "also delete the file" box.
  public static void showConfirmDialog(int titleRes, Function1 onConfirm) {
    showDeleteDialog(titleRes, onConfirm);
  }
  
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.download_menu, menu);
    // Returning true lets the inflated menu be shown.
    return true;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download);
    View view = findViewById(R.id.down_rv);
    RecyclerView recyclerView = (RecyclerView) view;
    this.rv = recyclerView;
    // Vertical and not reversed, so tasks run top to bottom in the order the adapter holds them.
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(this.adapterLazy.getValue());
    DownloadAdapter clickAdapter = this.adapterLazy.getValue();
    clickAdapter.onItemClick = new DownloadActionHandler(this);
    DownloadAdapter longClickAdapter = this.adapterLazy.getValue();
    longClickAdapter.onItemLongClick = new ShowRemoveDialogAction(this);
    // With a transparent status bar, setAppearanceLightStatusBars(true) below switches its icons
    // to the dark style.
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    Window window = getWindow();
    View decorView = getWindow().getDecorView();
    // insets controller matching the running API level
    new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(true);
    Toolbar toolbar = (Toolbar) findViewById(R.id.down_toolbar);
    // The toolbar becomes the action bar through the AppCompat delegate; getSupportActionBar can
    // still return null, hence the check.
    getDelegate().setSupportActionBar(toolbar);
    ActionBar actionBar = getDelegate().getSupportActionBar();
    if (actionBar != null)
      actionBar.setDisplayHomeAsUpEnabled(true); 
    toolbar.setNavigationOnClickListener(new ToolbarClickListener(2, this));
    toolbar.setOnMenuItemClickListener(new ClickDispatcher(1, this));
    DownloadViewModel downloadViewModel = (DownloadViewModel) this.viewModelLazy.getValue();
    // The load runs in viewModelScope, so it is cancelled when the view model is cleared, not when
    // this activity instance goes away.
    new DownloadInitCoroutine(downloadViewModel).launch(ViewModelKt.getViewModelScope(downloadViewModel));
    LiveData beans = ((DownloadViewModel) this.viewModelLazy.getValue()).beans;
    SubmitListCallback submitListCallback = new SubmitListCallback(this);
    // With this activity as owner, LiveData delivers updates only while it is started and drops
    // the observer when it is destroyed.
    beans.observe(this, new StoragePermissionCallback(submitListCallback));
  }
}
