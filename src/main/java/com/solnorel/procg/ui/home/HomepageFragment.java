/*
 * Shows a home web page in a WebView with pull-to-refresh, takes the title bar text from the page,
 * and shows a download icon whose badge counts unfinished downloads. initWebView sets a login
 * cookie from the current user, configures the WebView and its clients, then loads the page.
 * initDownloadManager then registers a listener, and every callback except progress refreshes the
 * badge. The static lastPageLoadTime is stamped when a page starts loading, which lets onResume
 * reload the page when more than ten seconds have passed. reloadPage repeats the cookie and icon
 * steps before reloading, and onDestroy tears down the WebView and unregisters the listener.
 */
package com.solnorel.procg.ui.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.data.user.UserManager;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadListener2;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.event.EventMessage;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.views.mySwipeRefreshLayout.SwipeRefreshLayout;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import butterknife.BindView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@SuppressLint("SetJavaScriptEnabled")
public class HomepageFragment extends BaseFragment {

    private DownloadManager downloadManager;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment; zero means no page
     * has started loading yet, and onResume then never reloads.
     */
    private static long lastPageLoadTime;
    /**
     * Holds the fragment only weakly, so being registered with the DownloadManager does not by
     * itself keep the fragment reachable; once the fragment is collected, each callback does
     * nothing.
     */
    private static class HomepageDownloadListener implements DownloadListener2 {
        private WeakReference<HomepageFragment> fragmentRef;

        public HomepageDownloadListener(HomepageFragment fragment) {
            fragmentRef = new WeakReference<HomepageFragment>(fragment);
        }

        @Override
        public void onWait(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        /**
         * Ignored because the badge counts tasks, not segments.
         */
        @Override
        public void onProgress(VideoInfo videoInfo, int completedSegments) {

        }

        @Override
        public void onStart(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        @Override
        public void onPause(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        @Override
        public void onComplete(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        @Override
        public void onCancel(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        @Override
        public void onRemove(VideoInfo videoInfo) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }

        @Override
        public void onError(VideoInfo videoInfo, Throwable e) {
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateDownloadCountTip();
            }
        }
    }

    /**
     * Registered in initDownloadManager and removed in onDestroy through this same reference.
     */
    HomepageFragment.HomepageDownloadListener downloadListener;

    /**
     * Lazy loading is requested here and again in onCreate before super.onCreate runs.
     */
    public HomepageFragment() {
        setLazyLoad(true);
    }

    @BindView(R.id.tv_top_title)
    TextView mTvTopTitle;

    @BindView(R.id.iv_download)
    ImageView mIvDownload;

    @BindView(R.id.tv_download_count_tip)
    TextView mTvDownloadCountTip;

    @BindView(R.id.srl_webview)
    SwipeRefreshLayout mSrlWebview;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Writes the token cookie for the page host and persists it: before Lollipop through
     * CookieSyncManager.sync, and from Lollipop on through CookieManager.flush. On old platforms
     * createInstance must be called before the sync manager can be used, so it runs on every call.
     * The leading dot in Domain makes the cookie visible to subdomains as well.
     */
    private void setLoginCookie(String url, String token) {
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncMngr = CookieSyncManager
                .createInstance(getHostActivity());
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, token + ";Domain=.homepage.example;Path=/");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieSyncMngr.sync();
        }else{
            cookieManager.flush();
        }
    }
    @Override
    public void onViewCreated(LayoutInflater inflater) {
        // Forces the window out of fullscreen so the status bar shows while this page is
        // displayed.
        getHostActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getHostActivity().getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // downloadManager is set only in initDownloadManager, and updateDownloadCountTip
        // dereferences it, so reloadPage and the badge update must not run before this sequence.
        initWebView();
        initDownloadManager();
    }

    private void initWebView() {

        // The cookie is set before the loadUrl at the end of this method, so the first request
        // already carries it.
        if (UserManager.getInstance().getUser() != null) {
            setLoginCookie("https://homepage.example/appweb.php", "userLoginsToken=" + UserManager.getInstance().getUser().getToken());
        }else{
            setLoginCookie("https://homepage.example/appweb.php", "userLoginsToken=");
        }

        // A logged-out user keeps the icon's space (INVISIBLE), but the badge is removed entirely
        // (GONE); updateDownloadCountTip only shows the badge while the icon is VISIBLE.
        if (UserManager.getInstance().getUser() != null) {
            mIvDownload.setVisibility(View.VISIBLE);
        } else {
            mIvDownload.setVisibility(View.INVISIBLE);
            mTvDownloadCountTip.setVisibility(View.GONE);
        }
        // Pull-to-refresh reloads the current page; onPageStarted dismisses the spinner.
        mSrlWebview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.setDownloadListener(new WebDownloadListener());
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);// 开启DOM storage API功能
        mWebView.getSettings().setLightTouchEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Together with clearCache and clearFormData below, every load fetches fresh content and
        // no stored form input is kept.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓冲模式
        mWebView.clearCache(true);
        mWebView.clearFormData();//清空表单缓存

        mWebView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//https浏览
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Images stay blocked while a page loads and are unblocked in onPageFinished, so text
        // renders first; onPageStarted blocks them again for every later navigation.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.loadUrl("https://homepage.example/appweb.php");
    }

    WebViewClient webViewClient = new WebViewClient(){

        //页面加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView.getSettings().setBlockNetworkImage(true);
            // A load error hides the WebView; the next load shows it again.
            mWebView.setVisibility(View.VISIBLE);
            // The refresh spinner is dismissed as soon as a load begins, not when it finishes.
            if (mSrlWebview != null){
                HomepageFragment.this.stopSwipeRefresh();
            }

            // Stamped on every page start, including the reload in onResume, so the ten-second
            // window restarts each time.
            lastPageLoadTime = ClickUtils.now();
            super.onPageStarted(view,url,favicon);
        }

        //页面加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.getSettings().setBlockNetworkImage(false);
            // An empty title leaves the previous text in the bar.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTvTopTitle.setText(title);
            }
        }

        //https证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load instead of proceeding with it.
            handler.cancel();
        }

        //加载页面错误
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            //让WebView跳转到一个空页面，避免显示错误页面
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.loadUrl("");
            // Stays hidden until the next onPageStarted makes it visible again; until then the
            // user sees only the toast.
            mWebView.setVisibility(View.GONE);
            ToastUtils.show(R.string.error_load_failed);
        }

        //当页面需要重定向或刷新时调用
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")) {
                return true;
            } else if (url.startsWith("weixin://")) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // WeChat is not installed: the page stays as it is.
                }
                return true;
            } else if (url.startsWith("apppush://")) {
                ARouter.getInstance().build("/function/detail_webview")
                        .withString("openurl",url.replace("apppush://","https://"))
                        .navigation();
                return true;
            } else if (url.startsWith("safari://")) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("safari://","https://"))));
                return true;
            } else if (url.startsWith("exampleapp://")) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // The app is not installed: the page stays as it is.
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        //拦截JS消息，像console.log()这种的，如果不想在logcat中输出，可以直接return true;中断。
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks every console message as handled, so page logs are not passed
            // on to logcat.
            return true;
        }

        //当页面调用关闭此页面窗口的时候回调.就会执行.
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        //加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, values from 1 to 99 show it and set the progress, and 0
            // leaves it untouched.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.INVISIBLE);//不显示进度条
            } else if (newProgress > 0) {
                if (mProgressBar.getVisibility() == View.GONE || mProgressBar.getVisibility() == View.INVISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);//设置进度值
            }
        }
    };

    //处理下载链接
    private class WebDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads that the page starts are not fetched here; the URL is handed to whatever
            // app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Lets the host use Back for page history first; false means there is no history left, so the
     * caller should handle Back itself.
     */
    public boolean goBackIfPossible() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void initDownloadManager() {

        // The singleton is obtained with the application context, not the activity.
        downloadManager = DownloadManager.getInstance(AppApplication.getAppContext());

        //设置最大的下载任务数
        downloadManager.setMaxTasks(3);

        downloadListener = new HomepageDownloadListener(this);
        downloadManager.addListener(downloadListener);

        // Sets the initial badge count without waiting for a download callback.
        updateDownloadCountTip();
    }

    /**
     * Stops the spinner at once, then after 300 ms switches the layout to controlled mode. The
     * lifecycle bindings drop the timer if the fragment is destroyed first. The null check covers
     * the views having been unbound by then, and errors are only logged.
     */
    public void stopSwipeRefresh() {
        mSrlWebview.setRefreshing(false);
        LifecycleBinder.bindUntilDestroy(
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .compose(this.bindLifecycle()), this)
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {

                        if (mSrlWebview != null) {
                            mSrlWebview.setControlled(true);
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.tag("stopSwipeRefresh");
                        Timber.e(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped and destroyed, and the listener removed, before super.onDestroy,
        // so download callbacks stop reaching this fragment.
        if(mWebView!=null){
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if (downloadManager != null) {
            downloadManager.removeListener(downloadListener);
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLazyLoad(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after some page has started and more than 10000 ms have passed since. For
        // example, with a load at t=0, resuming at t=12000 shows the spinner and reloads, while
        // resuming at t=8000 does nothing.
        if (lastPageLoadTime != 0 && ClickUtils.now() - lastPageLoadTime > 10000) {
            if (mSrlWebview != null) {
                mSrlWebview.setRefreshing(true);
            }
            mWebView.reload();
        }
    }

    @Override
    public void reloadPage() {
        // Re-sends the cookie so a login or logout since the last load takes effect; unlike
        // initWebView, this also refreshes the badge for a logged-in user.
        if (UserManager.getInstance().getUser() != null) {
            setLoginCookie("https://homepage.example/appweb.php", "userLoginsToken=" + UserManager.getInstance().getUser().getToken());
        }else{
            setLoginCookie("https://homepage.example/appweb.php", "userLoginsToken=");
        }

        if (UserManager.getInstance().getUser() != null) {
            mIvDownload.setVisibility(View.VISIBLE);
            updateDownloadCountTip();
        } else {
            mIvDownload.setVisibility(View.INVISIBLE);
            mTvDownloadCountTip.setVisibility(View.GONE);
        }

        if (mWebView!=null){
            // Returns to the top of the page before reloading.
            mWebView.scrollTo(0,0);
            mWebView.reload();
        }

    }

    public void onClick(View view) {
        // Taps that ClickUtils judges too fast are dropped; any id other than the download icon is
        // only logged.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_download:
                ARouter.getInstance().build("/download/new_download").navigation();
                break;
            default:
                Timber.e("unknown id: %s", view.getId());
                break;
        }
    }

    public void updateDownloadCountTip() {
        // The badge shows all videos minus finished ones, so 5 total with 2 finished gives "3".
        // The count is taken on the calling thread, and only the view update moves to the main
        // thread, so callbacks that arrive off the main thread still touch views there. The badge
        // appears only when the count is above zero and the icon is VISIBLE; at zero it is hidden.
        Observable.just(downloadManager.getAllVideos().size() - downloadManager.getFinishedVideos().size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer count) throws Exception {
                        mTvDownloadCountTip.setText("" + count);
                        if (count > 0) {
                            if (HomepageFragment.this.mIvDownload.getVisibility() == View.VISIBLE) {
                                mTvDownloadCountTip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTvDownloadCountTip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.type) {
            // Event type 83 hides the icon and badge as in the logged-out state; every other type
            // is passed to the base class.
            case 83:
                mIvDownload.setVisibility(View.INVISIBLE);
                mTvDownloadCountTip.setVisibility(View.GONE);
                break;

            default:
                super.onMessageEvent(event);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "HomepageFragment";
    }
}
