package app.raltatra.app.view;

import android.content.ComponentCallbacks2;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;

import app.raltatra.R;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.http.AceOkHttp;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tencent.shadow.core.runtime.ShadowActivity;

import s1.EventViewModel;
import s1.IndexedClickListener;


import com.kongzue.dialogx.dialogs.WaitDialog;


import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Reflection;

import app.startup.ConfigCallback;
import app.startup.TaskQueue;

import utils.LoadingDialogHolder;
import utils.FragmentCache;

import app.raltatra.ui.ActionFragment;
import app.raltatra.ui.CachePageFragment;
import app.raltatra.ui.HomeFragment;
import app.raltatra.ui.NavigationDrawerFragment;

import util.FormatUtils;

/**
 * Hosts the web flow: picks a content fragment from the navigation result and fetches the task
 * config on each start until it succeeds.
 */
public final class WebActivity extends ShadowActivity {
  public final ViewModelLazy viewModel;
  
  public WebActivity() {
    ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
    // Resolves the shared EventViewModel lazily from this activity's store, factory and extras, so
    // it survives configuration changes.
    this.viewModel = new ViewModelLazy<EventViewModel>(Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider, new CreationExtrasProvider(this));
  }
  
  @Override
  public final void onBackPressed() {
    // Back is forwarded to the view model as event 3 instead of finishing the activity.
    EventViewModel.post((EventViewModel) this.viewModel.getValue(), 3);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    AppLib.sendEvent("launch_plugin_activity", "");
    int orientation;
    // In landscape the orientation is pinned to landscape; otherwise the current request is
    // kept and recorded for the launcher.
    if (AppLib.isLandscape()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    } else {
      orientation = getRequestedOrientation();
    } 
    n.PageState.requestedOrientation = orientation;
    ((WaitDialog) LoadingDialogHolder.loadingDialog.getValue()).show();
    FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab_sniff);
    // The sniff button only takes space when enabled.
    if (AppLib.showSniff()) {
      floatingActionButton.setVisibility(View.VISIBLE);
      floatingActionButton.setOnClickListener(new IndexedClickListener(1, this));
    } else {
      floatingActionButton.setVisibility(View.GONE);
    } 
    Fragment fragment;
    // Types 1 and 2 pick fixed fragments; every other type falls back to the cached web page with
    // URL and proxy arguments.
    switch (AppLib.getNavigationResult().getType()) {
      default:
        String webUrl = AppLib.getWebUrl();
        boolean proxy = AppLib.isProxy();
        fragment = new CachePageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key_url", webUrl);
        arguments.putBoolean("key_proxy", proxy);
        fragment.setArguments(arguments);
        break;
      case 2:
        fragment = new HomeFragment();
        break;
      case 1:
        fragment = new NavigationDrawerFragment();
        break;
    } 
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
    // headless fragment, added without a container
    backStackRecord.add(new ActionFragment(), "action");
    // Both adds go into one transaction so the action fragment exists whenever the content
    // fragment does.
    backStackRecord.add(R.id.fragment_container, fragment);
    backStackRecord.commit();
    AppLib.sendEvent("commit_fragment", "");
  }
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Trims the page cache to -1 once this activity is gone, which drops every cached page.
    FragmentCache.fragmentCache.trimToSize(-1);
    // A browser ended while it holds an unfinished startup queue lets the next one ask /a/gj again.
    if (TaskQueue.activity == this && !AceConfig.INSTANCE.getTaskSuccess().get()) {
      TaskQueue.running.set(false);
    }
  }
  
  @Override
  public final void onStart() {
    super.onStart();
    // request the task config while it has not succeeded and no request is running
    if (!AceConfig.INSTANCE.getTaskSuccess().get()) {
      TaskQueue.activity = this;
      TaskQueue.coroutineScope = LifecycleOwnerKt.getLifecycleScope(this);
      AtomicBoolean atomicBoolean = TaskQueue.running;
      if (!atomicBoolean.get())
        try {
          // a request now runs; a failed answer (ConfigCallback) or the catch below clears the flag
          atomicBoolean.set(true);
          AceOkHttp.getInstance().get(AppLib.getHostNow() + "/a/gj", null, new ConfigCallback(this));
        } catch (Exception exception) {
          exception.printStackTrace();
          FormatUtils.warn("load fail");
          // A failed request clears the running flag so the next start can retry.
          atomicBoolean.set(false);
        }  
    } 
  }
  
  @Override
  public final void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // halve the cache when the UI is hidden, drop it to 1 on background trims
    if (FragmentCache.fragmentCache.maxSize() != 0) {
      int size;
      if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
        if (level != ComponentCallbacks2.TRIM_MEMORY_BACKGROUND && level != ComponentCallbacks2.TRIM_MEMORY_MODERATE
            && level != ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
          size = FragmentCache.fragmentCache.maxSize();
        } else {
          size = 1;
        } 
      } else {
        size = Math.max(2, FragmentCache.fragmentCache.maxSize() / 2);
      } 
      FragmentCache.fragmentCache.resize(size);
    } 
  }
}
