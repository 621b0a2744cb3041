/*
 * Hosts one web page in a custom WebView wrapper and acts as the AceHelper callback target for the
 * web client, chrome client, JavaScript interface and long-click listener it installs.
 * onViewCreated must run first, because it binds the webView, topBar and offlineView fields that
 * the lifecycle, fullscreen, file-chooser, error and page-loaded callbacks dereference. Navigation
 * requests, nav-button updates and reloads flow up to the parent only when that parent is a
 * CachePageFragment. Fullscreen and file-chooser events go to a lazily created EventViewModel as
 * numbered intent codes. The lifecycle methods pause, resume, save, restore and finally tear down
 * the underlying WebView in step with the fragment's view.
 */
package app.raltatra.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.WebClientHost;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.view.widget.web.AceWebView;

import com.tencent.shadow.core.runtime.ShadowActivity;

import utils.LoadingDialogHolder;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import app.download.list.DownloadDialogAction;
import app.download.list.OpenFileDialogAction;

import s1.EventViewModel;
import s1.IndexedClickListener;
import s1.SendIntentActionCoroutine;

import app.report.DownloadPermissionHandler;
import app.report.HideReportViewsAction;
import app.report.LabelHolder;
import app.report.ReportAnimationListener;
import app.report.ReportViews;
import app.report.StoragePermissionCallback;
import app.report.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.startup.StartupTask;


import app.web.AceChromeClient;
import app.web.AceHelper;
import web.AceJavascriptInterface;
import app.web.AceLongClickListener;
import app.web.AceWebClient;
import app.web.ScrollAwareWebView;

public final class WebFragment extends Fragment implements AceHelper {
   public static final int DEFAULT_MODE = 0;
   /**
    * Handles long-press hit results
    */
   public final LabelHolder longPressHandler = new LabelHolder();
   /**
    * Handles the top bar
    */
   public final ReportViews topBar = new ReportViews();
   /**
    * Handles the offline view
    */
   public final ViewHolder offlineView = new ViewHolder();
   /**
    * Bound in onViewCreated. The lifecycle, fullscreen and file-chooser methods dereference it
    * without a null check, so none of them may run before that.
    */
   public AceWebView webView;
   /**
    * Hold the {@link EventViewModel}
    */
   public final Lazy<EventViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EventViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(this), new FactoryProvider(this));

   public WebFragment() {
      // onViewCreated looks up web_view, tv_top, iv_report, web_offline and offline_reload in this
      // layout and uses them without null checks.
      super(R.layout.fragment_web);
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      // Writes the WebView's back and forward list straight into the fragment's own bundle.
      // onViewStateRestored reads it back from the same bundle.
      AceWebView aceWebView = this.webView;
      ((WebView) aceWebView.impl).saveState(outState);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      View webViewView = view.findViewById(R.id.web_view);
      this.webView = (AceWebView) webViewView;
      AppLib.sendEvent("web_viewcreated", "");
      // The shared loading dialog is shown only when the config's task-success flag is set at the
      // moment the view is created.
      if (AceConfig.INSTANCE.getTaskSuccess().get()) {
         ((WaitDialog) LoadingDialogHolder.loadingDialog.getValue()).show();
      }

      AceWebView aceWebView = this.webView;
      ScrollAwareWebView webView = aceWebView.impl;
      // prepare the WebView to do it's thing
      WebSettings setting = webView.getSettings();
      setting.setJavaScriptEnabled(true);
      setting.setDatabaseEnabled(true);
      setting.setSaveFormData(true);
      setting.setGeolocationEnabled(true);
      setting.setUseWideViewPort(true);
      setting.setDomStorageEnabled(true);
      setting.setLoadWithOverviewMode(true);
      // Plain-HTTP scripts and frames stay blocked on secure pages; passive media may still load.
      setting.setMixedContentMode(2);
      setting.setMediaPlaybackRequiresUserGesture(false);
      webView.setHorizontalScrollBarEnabled(false);
      webView.setScrollbarFadingEnabled(true);
      String userAgent = setting.getUserAgentString();
      // Removes every case-sensitive "wv" occurrence from the user agent. For example, "Android
      // 13; wv)" becomes "Android 13; )", which drops the token marking an embedded WebView.
      setting.setUserAgentString(StringsKt.replace(userAgent, "wv", "", false));

      // remember the initial page scale
      n.PageState.scale = webView.getScale();

      // The clients and the "ace" interface are installed before the background task below starts,
      // so early callbacks already reach this fragment. Page scripts reach the interface as
      // window.ace.
      webView.setWebViewClient(this.createWebViewClient());
      webView.setWebChromeClient(new AceChromeClient(this));
      webView.addJavascriptInterface(new AceJavascriptInterface(this), "ace");

      // When the build host and manufacturer match the first pair, or the manufacturer matches the
      // single value (all compared ignoring case), a startup task is posted to the main handler
      // with a 3000 ms delay.
      if ((StringsKt.equals(Build.HOST, "grapheneos", true) && StringsKt.equals(Build.MANUFACTURER, "google", true)) || StringsKt.equals(Build.MANUFACTURER, "motorola", true)) {
         App.mainHandler.postDelayed(new StartupTask(1), 3000L);
      }

      (new Thread(new a0.LoadPageTask(4, this, aceWebView))).start();
      // The long-click listener is attached only when the host version is at least 1.
      if (AppLib.getHostVersion() >= 1) {
         webView.setOnLongClickListener(new AceLongClickListener(this, aceWebView));
      }

      Fragment parent = this.getParentFragment();
      // This is true when there is no parent or the parent is itself top-level, so the fragment is
      // nested at most one level deep. Only then is the status bar made transparent with dark
      // icons.
      if ((parent != null ? parent.getParentFragment() : null) == null) {
         ((ShadowActivity) this.requireActivity()).getWindow().setStatusBarColor(Color.TRANSPARENT);

         WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(this.requireView());
         if (controller != null) {
            controller.setAppearanceLightStatusBars(true);
         }
      }

      // Bound to the view lifecycle scope, so the launched work is cancelled when the view is
      // destroyed, even if the fragment itself lives on.
      WebViewInitCoroutineKt.launchInitViewModel(this, LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()));

      ReportViews bar = this.topBar;
      View topView = view.findViewById(R.id.tv_top);
      bar.backButton = (TextView) topView;

      topView = view.findViewById(R.id.iv_report);
      bar.reportIcon = (ImageView) topView;
      ReloadOnClick reload = new ReloadOnClick(this);
      ViewHolder offline = this.offlineView;

      View offlineGroup = view.findViewById(R.id.web_offline);
      offline.view = offlineGroup;

      View reloadButton = view.findViewById(R.id.offline_reload);
      // The listener wraps ReloadOnClick, which sends ReloadAction through runOnParent to
      // CachePageFragment.refreshPage when invoked.
      reloadButton.setOnClickListener(new IndexedClickListener(2, reload));
   }

   @Override
   public final void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      // Only a recreated view receives a bundle. This restores the history that
      // onSaveInstanceState wrote into it.
      if (savedInstanceState != null) {
         AceWebView aceWebView = this.webView;
         ((WebView) aceWebView.impl).restoreState(savedInstanceState);
      }

   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      AppLib.sendEvent("web_destroy", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_destroy", "");
      ScrollAwareWebView impl = aceWebView.impl;
      // The page is blanked and its history cleared, then the WebView is detached from the
      // wrapper, and only then destroyed. A WebView should be out of the view hierarchy before
      // destroy is called.
      impl.loadUrl("about:blank");
      impl.clearHistory();
      aceWebView.removeView(impl);
      impl.removeAllViews();
      impl.destroy();
   }

   @Override
   public final void onPause() {
      super.onPause();
      android.util.Log.d("WebFragment", "onPause");
      AppLib.sendEvent("web_pause", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_pause", "");
      ScrollAwareWebView webView = aceWebView.impl;
      webView.onPause();
      // pauseTimers is process-wide and pauses JavaScript timers for every WebView. JavaScript is
      // also switched off until onResume turns it back on.
      webView.pauseTimers();
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(false);
   }

   @Override
   public final void onResume() {
      super.onResume();
      android.util.Log.d("WebFragment", "onResume");
      AppLib.sendEvent("web_resume", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_resume", "");
      ScrollAwareWebView webView = aceWebView.impl;
      WebSettings settings = webView.getSettings();
      // Mirrors onPause in reverse: JavaScript is re-enabled before the WebView and its
      // process-wide timers resume.
      settings.setJavaScriptEnabled(true);
      webView.onResume();
      webView.resumeTimers();
   }

   public final AceWebClient createWebViewClient() {
      return new AceWebClient(new WebClientHost(this.requireActivity()), this);
   }

   /**
    * Shows the CORS hint dialog for the given url
    */
   @Override
   public final void openExternalUrl(Uri url) {
      String cors = url.toString();
      // Only the url's first 200 characters go into the message. A 350-character url shows
      // characters 0 to 199, while a 50-character url shows whole.
      String corsMsg = this.requireContext().getResources().getString(R.string.cors_hint, new Object[]{cors.substring(0, Math.min(200, cors.length()))});
      String corsTitle = this.getString(R.string.cors_title);

      MessageDialog corsDialog = new MessageDialog(corsTitle, corsMsg);
      corsDialog.show();
      // Both buttons receive this fragment and the full, untruncated url.
      corsDialog.setOkButton(R.string.done, new OpenFileDialogAction(1, this, url));
      corsDialog.setCancelButton(R.string.external_browsers, new DownloadDialogAction(1, this, url));
   }

   /**
    * Whether the proxy is to be used for this page
    */
   @Override
   public final boolean isCorsEnabled() {
      Bundle args = this.getArguments();
      // The per-page key_proxy argument overrides the global proxy default, and the page-state
      // switch can still veto the result. With no arguments, the global setting on and the switch
      // not off, the result is true. Passing key_proxy=false gives false regardless of the other
      // two.
      return (args != null ? args.getBoolean("key_proxy", AppLib.isProxy()) : AppLib.isProxy()) && !n.PageState.isProxyOff();
   }

   /**
    * Forwards the navigation state to the parent {@link CachePageFragment}
    */
   @Override
   public final void updateNavigationState(boolean canGoBack, boolean canGoForward) {
      Fragment parentFragment = this.getParentFragment();
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      // When the fragment is hosted anywhere else, the update is dropped without notice.
      if (parent != null) {
         parent.updateNavButtons(canGoBack, canGoForward);
      }

   }

   /**
    * Shows the offline view after a page load error
    */
   @Override
   public final void onLoadError() {
      View group = this.offlineView.view;
      // offlineView.view is bound in onViewCreated, so this requires the view to have been created
      // first.
      group.setVisibility(View.VISIBLE);
   }

   /**
    * Returns the url from the arguments, or the default web url
    */
   @Override
   public final String getCurrentUrl() {
      Bundle args = this.getArguments();
      String url;
      // Bundle.getString with a default returns that default when key_url is missing or mapped to
      // null. So url is null here only when there are no arguments, and both paths end at the
      // global web url.
      if (args != null) {
         url = args.getString("key_url", AppLib.getWebUrl());
      } else {
         url = null;
      }

      if (url == null) {
         url = AppLib.getWebUrl();
      }

      return url;
   }

   @Override
   public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      AppLib.sendEvent("web_enter_full", "");

      AceWebView aceWebView = this.webView;

      // INVISIBLE rather than GONE keeps the WebView's size and position for when hideCustomView
      // shows it again.
      aceWebView.impl.setVisibility(View.INVISIBLE);
      FrameLayout container = aceWebView.fullscreenContainer;
      container.setVisibility(View.VISIBLE);
      // Stored so that hideCustomView can tell the chrome client the custom view is gone.
      aceWebView.customViewCallback = callback;
      container.addView(view);
      EventViewModel model = this.getViewModel();
      // Sends intent code 103 to the view model on entering fullscreen. hideCustomView sends 104
      // on leaving.
      new SendIntentActionCoroutine(model, 103, null).launch(ViewModelKt.getViewModelScope(model));
      Fragment parentFragment = this.getParentFragment();
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         parent.toolsGroup.setVisibility(View.GONE);
      }

      ShadowActivity activity = ((ShadowActivity) this.requireActivity());
      // Forces sensor landscape without saving the previous value here. hideCustomView restores
      // the orientation held in PageState.requestedOrientation instead.
      if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      }

      Window window = activity.getWindow();
      int sdk = Build.VERSION.SDK_INT;
      // Draws edge-to-edge and hides the system bars, which reappear briefly on a swipe. The
      // screen is kept on until hideCustomView clears the flag.
      WindowCompat.setDecorFitsSystemWindows(window, false);

      View decorView = window.getDecorView();
      WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
      controller.hide(WindowInsetsCompat.Type.systemBars());
      controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
      // Cutout modes exist only from API 28, so older versions skip the short-edges setting that
      // lets content extend into the display cutout.
      if (sdk >= 28) {
         attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }

      activity.getWindow().setAttributes(attributes);
   }

   @Override
   public final void hideCustomView() {
      AppLib.sendEvent("web_exit_full", "");

      AceWebView aceWebView = this.webView;

      FrameLayout container = aceWebView.fullscreenContainer;
      container.removeAllViews();
      aceWebView.impl.setVisibility(View.VISIBLE);
      container.setVisibility(View.GONE);
      WebChromeClient.CustomViewCallback call = aceWebView.customViewCallback;
      // The callback is notified at most once and then cleared, so a repeated hideCustomView does
      // not notify it again.
      if (call != null) {
         call.onCustomViewHidden();
      }

      aceWebView.customViewCallback = null;
      EventViewModel model = this.getViewModel();
      new SendIntentActionCoroutine(model, 104, null).launch(ViewModelKt.getViewModelScope(model));
      Fragment parentFragment = this.getParentFragment();
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         // Tools come back only when the app setting allows them, even though showCustomView hid
         // them unconditionally.
         if (AppLib.showWebTools()) {
            parent.toolsGroup.setVisibility(View.VISIBLE);
         }
      }

      ShadowActivity activity = ((ShadowActivity) this.requireActivity());
      activity.setRequestedOrientation(n.PageState.requestedOrientation);
      WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 28) {
         attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
      }

      activity.getWindow().setAttributes(attributes);
      Window window = activity.getWindow();
      WindowCompat.setDecorFitsSystemWindows(window, true);

      View decorView = window.getDecorView();
      WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
      controller.show(WindowInsetsCompat.Type.systemBars());
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   /**
    * Default File upload mechanism
    */
   @Override
   public final void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      AceWebView aceWebView = this.webView;
      // The callback is stored on the wrapper. The chooser intent built from the params is sent to
      // the view model with code 102.
      aceWebView.setFileChooseCallback(filePathCallback);
      EventViewModel model = getViewModel();
      Intent intent = fileChooserParams.createIntent();
      new SendIntentActionCoroutine(model, 102, intent).launch(ViewModelKt.getViewModelScope(model));
   }

   @Override
   public final void onHitTest(String src, int type) {
      LabelHolder handler = this.longPressHandler;
      android.util.Log.d("WebFragment", "type: " + type + ",src: " + src);
      AppLib.sendEvent("webview_long_hit", type + ":" + src);
      // A null or empty src does nothing. IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE fall through to a
      // save-image menu, SRC_ANCHOR_TYPE gets a copy-text menu, and any other type is ignored. For
      // example, a long press on a linked image (type 8) shows the save-image menu.
      if (src != null && src.length() != 0) {
         if (type != WebView.HitTestResult.IMAGE_TYPE) {
            if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
               String[] items = new String[]{this.getString(R.string.copy_text)};
               BottomMenu itemChooserDialog = BottomMenu.show(items);
               itemChooserDialog.setOnMenuItemClickListener(new StoragePermissionCallback(this));
               return;
            } else if (type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
               return;
            }
         }

         String[] items = new String[]{this.getString(R.string.save_image)};
         BottomMenu itemChooserDialog = BottomMenu.show(items);
         itemChooserDialog.setOnMenuItemClickListener(new DownloadPermissionHandler(handler, src, this));
      }

   }

   /**
    * Invokes the action with the parent only when that parent is a CachePageFragment. Otherwise
    * the action never runs.
    */
   public final void runOnParent(kotlin.jvm.functions.Function1<? super CachePageFragment, kotlin.Unit> action) {
      Fragment parentFragment = this.getParentFragment();
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         action.invoke(parent);
      }
   }

   @Override
   public final void loadRequest(String url, Map<String, String> header) {
      // A null url is ignored. The headers are passed on unchecked.
      if (url != null) {
         this.runOnParent(new LoadUrlAction(url, header));
      }
   }

   public final EventViewModel getViewModel() {
      return this.viewModel.getValue();
   }

   @Override
   public final void onPageLoaded() {
      ReportViews bar = this.topBar;
      HideReportViewsAction listener = new HideReportViewsAction(bar);
      View[] views = new View[]{bar.backButton, bar.reportIcon};
      ArrayList<Animator> animators = new ArrayList<>(2);

      // slide the top bar views up
      for (View view : views) {
         // Each view slides from its resting position up 100 pixels over 500 ms. Both animators
         // run together, and their listeners share one HideReportViewsAction.
         ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, -100.0F});
         animator.addListener(new ReportAnimationListener(listener, bar));
         animator.setDuration(500L);

         animators.add(animator);
      }

      AnimatorSet set = new AnimatorSet();
      set.playTogether(animators);
      set.start();
   }

   @Override
   public final androidx.activity.IndexedRunnable getPermissionHandler() {
      // A new handler object is built on every call.
      return new androidx.activity.IndexedRunnable(4, this);
   }
}
