package app.raltatra.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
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

import androidx.appcompat.widget.c0_2;
import androidx.lifecycle.g0_2;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.view.WebActivity;
import app.raltatra.app.view.widget.web.AceWebView;

import com.tencent.shadow.core.runtime.ShadowActivity;

import utils.LoadingDialogHolder;

import dialog.ItemChooserDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import dialog.MessageDialog;

import app.download.list.DownloadDialogAction;
import app.download.list.OpenFileDialogAction;

import s1.EventViewModel;
import s1.IndexedClickListener;
import s1.SendIntentActionCoroutine;

import helper.CopyTextAction;
import helper.LongPressHandler;
import helper.OfflinePanel;
import helper.SaveImageAction;
import helper.TopBar;
import helper.TopBarAnimatorListener;
import helper.TopBarHideCallback;

import i0.a0_2;
import i0.l0_2;
import i0.m0_2;
import i0.q0;

import java.util.ArrayList;
import java.util.Map;

import q4.u_2;

import app.startup.StartupTask;

import w4.h_2;

import app.web.AceChromeClient;
import app.web.AceHelper;
import web.AceJavascriptInterface;
import app.web.AceLongClickListener;
import app.web.AceWebClient;
import app.web.ScrollAwareWebView;

public final class WebFragment extends androidx.fragment.app.p_2 implements AceHelper {
   /**
    * Handles long-press hit results
    */
   public final LongPressHandler longPressHandler = new LongPressHandler();
   /**
    * Handles the top bar
    */
   public final TopBar topBar = new TopBar();
   /**
    * Handles the offline view
    */
   public final OfflinePanel offlineView = new OfflinePanel();
   public AceWebView webView;
   /**
    * Hold the {@link EventViewModel}
    */
   public final g0_2 viewModel = a0.b_2.u(this, u_2.a(EventViewModel.class), new ViewModelStoreProvider(this), new ActivityStateProvider(this), new ViewModelFactoryProvider(this));

   public WebFragment() {
      super(R.layout.fragment_web);
   }

   @Override
   public final void R(Bundle outState) {
      AceWebView aceWebView = this.webView;
      ((WebView) aceWebView.getImpl()).saveState(outState);
   }

   @Override
   public final void U(View view) {
      View webViewView = view.findViewById(R.id.web_view);
      this.webView = (AceWebView) webViewView;
      AppLib.sendEvent("web_viewcreated", "");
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
      setting.setMixedContentMode(0);
      setting.setMediaPlaybackRequiresUserGesture(false);
      webView.setHorizontalScrollBarEnabled(false);
      webView.setScrollbarFadingEnabled(true);
      String userAgent = setting.getUserAgentString();
      setting.setUserAgentString(h_2.F(userAgent, "wv", ""));

      // remember the initial page scale
      n.a_2.i = webView.getScale();

      webView.setWebViewClient(this.createWebViewClient());
      webView.setWebChromeClient(new AceChromeClient(this));
      webView.addJavascriptInterface(new AceJavascriptInterface(this), "ace");

      if ((h_2.C(Build.HOST, "grapheneos") && h_2.C(Build.MANUFACTURER, "google")) || h_2.C(Build.MANUFACTURER, "motorola")) {
         App.mainHandler.postDelayed(new StartupTask(1), 3000L);
      }

      (new Thread(new a0.i_2(4, this, aceWebView))).start();
      if (AppLib.getHostVersion() >= 1) {
         webView.setOnLongClickListener(new AceLongClickListener(this, aceWebView));
      }

      androidx.fragment.app.p_2 parent = this.y;
      if ((parent != null ? parent.y : null) == null) {
         ((ShadowActivity) this.Y()).getWindow().setStatusBarColor(0);

         q0 controller = a0_2.i(this.b0());
         if (controller != null) {
            controller.a.c(true);
         }
      }

      n.a_2.p(a0.b_2.D(this.A()), null, new WebViewInitCoroutine(this, null), 3);

      TopBar bar = this.topBar;
      View topView = view.findViewById(R.id.tv_top);
      bar.btnBack = (TextView) topView;

      topView = view.findViewById(R.id.iv_report);
      bar.ivReport = (ImageView) topView;
      ReloadOnClick reload = new ReloadOnClick(this);
      OfflinePanel offline = this.offlineView;

      View offlineGroup = view.findViewById(R.id.web_offline);
      offline.group = offlineGroup;

      View reloadButton = view.findViewById(R.id.offline_reload);
      reloadButton.setOnClickListener(new IndexedClickListener(2, reload));
   }

   @Override
   public final void V(Bundle savedInstanceState) {
      super.V(savedInstanceState);
      if (savedInstanceState != null) {
         AceWebView aceWebView = this.webView;
         ((WebView) aceWebView.getImpl()).restoreState(savedInstanceState);
      }

   }

   @Override
   public final void M() {
      super.M();
      AppLib.sendEvent("web_destroy", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_destroy", "");
      ScrollAwareWebView impl = aceWebView.impl;
      impl.loadUrl("about:blank");
      impl.clearHistory();
      aceWebView.removeView(impl);
      impl.removeAllViews();
      impl.destroy();
   }

   @Override
   public final void P() {
      super.P();
      a0.b_2.W("onPause");
      AppLib.sendEvent("web_pause", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_pause", "");
      ScrollAwareWebView webView = aceWebView.impl;
      webView.onPause();
      webView.pauseTimers();
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(false);
   }

   @Override
   public final void Q() {
      super.Q();
      a0.b_2.W("onResume");
      AppLib.sendEvent("web_resume", "");
      AceWebView aceWebView = this.webView;
      AppLib.sendEvent("webview_resume", "");
      ScrollAwareWebView webView = aceWebView.impl;
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      webView.onResume();
      webView.resumeTimers();
   }

   public final AceWebClient createWebViewClient() {
      return new AceWebClient(new c0_2(this.Y()), this);
   }

   /**
    * Shows the CORS hint dialog for the given url
    */
   @Override
   public final void openExternalUrl(Uri url) {
      String cors = url.toString();
      String corsMsg = this.a0().getResources().getString(R.string.cors_hint, new Object[]{cors.substring(0, Math.min(200, cors.length()))});
      String corsTitle = this.z(R.string.cors_title);

      MessageDialog corsDialog = new MessageDialog(corsTitle, corsMsg);
      corsDialog.T();
      corsDialog.L = corsDialog.v(R.string.done);
      corsDialog.U = new OpenFileDialogAction(1, this, url);
      corsDialog.Q();
      corsDialog.R();
      corsDialog.N = corsDialog.v(R.string.external_browsers);
      corsDialog.W = new DownloadDialogAction(1, this, url);
      corsDialog.Q();
   }

   /**
    * Whether the proxy is to be used for this page
    */
   @Override
   public final boolean isCorsEnabled() {
      Bundle args = this.j;
      return (args != null ? args.getBoolean("key_proxy", AppLib.isProxy()) : AppLib.isProxy()) && !n.a_2.o();
   }

   /**
    * Forwards the navigation state to the parent {@link CachePageFragment}
    */
   @Override
   public final void updateNavigationState(boolean canGoBack, boolean canGoForward) {
      androidx.fragment.app.p_2 parentFragment = this.y;
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         parent.updateNavButtons(canGoBack, canGoForward);
      }

   }

   /**
    * Shows the offline view after a page load error
    */
   @Override
   public final void onLoadError() {
      View group = this.offlineView.group;
      group.setVisibility(0);
   }

   /**
    * Returns the url from the arguments, or the default web url
    */
   @Override
   public final String getCurrentUrl() {
      Bundle args = this.j;
      String url;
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

      aceWebView.impl.setVisibility(4);
      FrameLayout container = aceWebView.fullscreenContainer;
      container.setVisibility(0);
      aceWebView.customViewCallback = callback;
      container.addView(view);
      EventViewModel model = this.getViewModel();
      n.a_2.p(a0.b_2.I(model), null, new SendIntentActionCoroutine(model, 103, (Intent) null, null), 3);
      androidx.fragment.app.p_2 parentFragment = this.y;
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         parent.toolsGroup.setVisibility(8);
      }

      ShadowActivity activity = ((ShadowActivity) this.Y());
      if (activity.getRequestedOrientation() != 6) {
         activity.setRequestedOrientation(6);
      }

      Window window = activity.getWindow();
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 30) {
         m0_2.a(window, false);
      } else {
         l0_2.a(window, false);
      }

      View decorView = window.getDecorView();
      int controllerSdk = Build.VERSION.SDK_INT;
      q0.e_2 controller = controllerSdk >= 30 ? new q0.d(window) : (controllerSdk >= 26 ? new q0.c_2(window, decorView) : (controllerSdk >= 23 ? new q0.b_2(window, decorView) : new q0.a_2(window, decorView)));
      controller.a();
      controller.d();
      window.addFlags(128);
      WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
      if (sdk >= 28) {
         j0.g_2.f(attributes);
      }

      activity.getWindow().setAttributes(attributes);
   }

   @Override
   public final void hideCustomView() {
      AppLib.sendEvent("web_exit_full", "");

      AceWebView aceWebView = this.webView;

      FrameLayout container = aceWebView.fullscreenContainer;
      container.removeAllViews();
      aceWebView.impl.setVisibility(0);
      container.setVisibility(8);
      WebChromeClient.CustomViewCallback call = aceWebView.customViewCallback;
      if (call != null) {
         call.onCustomViewHidden();
      }

      aceWebView.customViewCallback = null;
      EventViewModel model = this.getViewModel();
      n.a_2.p(a0.b_2.I(model), null, new SendIntentActionCoroutine(model, 104, (Intent) null, null), 3);
      androidx.fragment.app.p_2 parentFragment = this.y;
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         if (AppLib.showWebTools()) {
            parent.toolsGroup.setVisibility(0);
         }
      }

      ShadowActivity activity = ((ShadowActivity) this.Y());
      activity.setRequestedOrientation(n.a_2.f);
      WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 28) {
         j0.g_2.l(attributes);
      }

      activity.getWindow().setAttributes(attributes);
      Window window = activity.getWindow();
      if (sdk >= 30) {
         m0_2.a(window, true);
      } else {
         l0_2.a(window, true);
      }

      View decorView = window.getDecorView();
      int controllerSdk = Build.VERSION.SDK_INT;
      q0.e_2 controller;
      if (controllerSdk >= 30) {
         controller = new q0.d(window);
      } else if (controllerSdk >= 26) {
         controller = new q0.c_2(window, decorView);
      } else if (controllerSdk >= 23) {
         controller = new q0.b_2(window, decorView);
      } else {
         controller = new q0.a_2(window, decorView);
      }

      controller.e();
      window.clearFlags(128);
   }

   /**
    * Default File upload mechanism
    */
   @Override
   public final void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      AceWebView aceWebView = this.webView;
      aceWebView.setFileChooseCallback(filePathCallback);
      EventViewModel model = getViewModel();
      Intent intent = fileChooserParams.createIntent();
      n.a_2.p(a0.b_2.I(model), null, new SendIntentActionCoroutine(model, 102, intent, null), 3);
   }

   @Override
   public final void onHitTest(String src, int type) {
      LongPressHandler handler = this.longPressHandler;
      a0.b_2.W("type: " + type + ",src: " + src);
      AppLib.sendEvent("webview_long_hit", type + ":" + src);
      if (src != null && src.length() != 0) {
         if (type != 5) {
            if (type == 7) {
               String[] items = new String[]{a0.b_2.H(R.string.copy_text)};
               ItemChooserDialog itemChooserDialog = new ItemChooserDialog(items);
               itemChooserDialog.U();
               itemChooserDialog.J = new CopyTextAction(this);
               return;
            } else if (type != 8) {
               return;
            }
         }

         String[] items = new String[]{a0.b_2.H(R.string.save_image)};
         ItemChooserDialog itemChooserDialog = new ItemChooserDialog(items);
         itemChooserDialog.U();
         itemChooserDialog.J = new SaveImageAction(handler, src, this);
      }

   }

   public final void runOnParent(p4.l_2<? super CachePageFragment, f4.g_2> action) {
      androidx.fragment.app.p_2 parentFragment = this.y;
      CachePageFragment parent = parentFragment instanceof CachePageFragment ? (CachePageFragment) parentFragment : null;
      if (parent != null) {
         action.i(parent);
      }
   }

   @Override
   public final void loadRequest(String url, Map<String, String> header) {
      if (url != null) {
         this.runOnParent(new LoadUrlAction(url, header));
      }
   }

   @Override
   public final WebActivity getActivity() {
      return (WebActivity) this.Y();
   }

   public final EventViewModel getViewModel() {
      return (EventViewModel) this.viewModel.a();
   }

   @Override
   public final void onPageLoaded() {
      TopBar bar = this.topBar;
      TopBarHideCallback listener = new TopBarHideCallback(bar);
      View[] views = new View[]{bar.btnBack, bar.ivReport};
      ArrayList<Animator> animators = new ArrayList<>(2);

      // slide the top bar views up
      for (View view : views) {
         ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, -100.0F});
         animator.addListener(new TopBarAnimatorListener(listener, bar));
         animator.setDuration(500L);

         animators.add(animator);
      }

      AnimatorSet set = new AnimatorSet();
      set.playTogether(animators);
      set.start();
   }

   @Override
   public final androidx.activity.b_2 getPermissionHandler() {
      return new androidx.activity.b_2(4, this);
   }
}
