/*
 * Runs the app's home screen: a four-tab bottom bar whose clicks swap fragments through
 * MainFragmentSwitcher, a left drawer menu, a popup of today's trips, a station info panel and the
 * in-app update flow. onCreate sets things up in a fixed order: views first, then the download
 * directory, then fragments and requests, then listeners, and finally the user-agreement dialog,
 * which gates location and the update check. Server results arrive on the main thread as EventBus
 * events, and each handler keeps only those whose currentClass is this activity. An update
 * download runs on a worker thread, which posts progress and failure to the handler; the handler
 * renames the finished file and launches the installer.
 */
package com.rm.bus100.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import bus.common.core.cache.CacheStore;
import bus.app.data.event.CancelOrderEvent;
import bus.app.data.event.LogoutEvent;
import bus.common.core.event.TabSwitchEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.ecx.ln.bus.R;
import com.rm.bus100.adapter.TodayTravelFragmentAdapter;
import com.rm.bus100.adapter.MainFragmentSwitcher;
import com.rm.bus100.adapter.TravelTimeAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.BottomButton;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.InitDiscountInfo;
import com.rm.bus100.entity.ProvinceInfo;
import com.rm.bus100.entity.TodayTravelTimeList;
import com.rm.bus100.entity.TravelAndHistory;
import com.rm.bus100.entity.response.InitDiscountInfoResponseBean;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.fragment.IndexFragment;
import com.rm.bus100.fragment.MyTravelFragment;
import com.rm.bus100.fragment.UserCenterFragment;
import com.rm.bus100.permission.PermissionFail;
import com.rm.bus100.permission.PermissionRequest;
import com.rm.bus100.permission.PermissionSucceed;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.ApkFileUtil;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.AppInitializer;
import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.LocationHelper;
import com.rm.bus100.utils.ShareUtil;
import com.rm.bus100.utils.ShiftInfoViewBinder;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.download.ApkDownloader;
import com.rm.bus100.utils.download.DownloadProgressListener;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.view.CirclePageIndicator;
import com.rm.bus100.view.DialogUtils;
import com.rm.bus100.view.DownloadProgressDialog;
import com.rm.bus100.view.HorizontalListView;
import com.rm.bus100.view.UpdateDialog;
import com.rm.bus100.view.UserAgreementDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, MyTravelFragment.OnShiftClickListener, IndexFragment.OnTodayTravelClickListener, LocationHelper.Callback {

    /**
     * Handler message codes. 0 (unnamed) clears the double-back exit flag, MSG_SHOW_FORCE_UPDATE
     * opens the blocking progress dialog, MSG_DOWNLOAD_PROGRESS carries a percentage under the
     * "progress" key, and MSG_DOWNLOAD_FAILED reports a failed download.
     */
    private static final int MSG_SHOW_FORCE_UPDATE = 5;
    private static final int MSG_DOWNLOAD_PROGRESS = 6;
    private static final int MSG_DOWNLOAD_FAILED = -1;
    private static final int REQUEST_INSTALL_PERMISSION = 1;
    /**
     * Static and set in initParams before any download can start; both the downloader and the
     * rename after completion read it, so they work in one directory.
     */
    private static String downloadDir;
    private static final int REQUEST_CALL_PERMISSION = 10102;
    private static final int REQUEST_STORAGE_PERMISSION = 10103;
    private static final int REQUEST_LOCATION_PERMISSION = 10104;

    /** 底部tab索引 */
    public static final int TAB_HOME = 0, TAB_ROB_TICKET = 1, TAB_BRAND = 2, TAB_USER_CENTER = 3;

    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 1;

    private RelativeLayout rightMenu;
    private TextView titleView;
    private ImageView leftMenuIcon;
    private DrawerLayout drawerLayout;
    private ImageView redPointView, headerAvatarView;
    private LinearLayout orderMenuItem, passengerMenuItem, callLayout, serviceMenuItem, settingMenuItem;
    private TextView headerPhoneText;
    private ImageView wechatShareButton, friendsShareButton;
    private TextView addressText;
    private LinearLayout homeTab, brandTab;
    private ViewGroup userCenterTab, todayTravelContainer;
    private ViewGroup todayTravelTitleLayout, twoTimeLayout, threeTimeLayout, closeContainer, mapContainer;
    private TextView dateText, twoTimeFirstText, twoTimeSecondText, threeTimeFirstText, threeTimeSecondText, threeTimeThirdText;
    private LinearLayout robTicketTab;
    private View redTipView;

    /**
     * fragments and tabs are parallel lists: position i in each must match the TAB_ constant,
     * because showFragment and selectTab are given the same index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private List<View> tabs = new ArrayList<View>();
    private View busInfoView, infoWindowView;
    private LinearLayout busInfoLayout;
    private LinearLayout busInfoContainer;
    private TextView busInfoTitle;
    private TextView busInfoSubtitle;
    private MainFragmentSwitcher fragmentSwitcher;
    private IndexFragment indexFragment;

    /**
     * updateDialog is built in showUpdateDialog; downloadProgressDialog exists only once a forced
     * update download has started.
     */
    public UpdateDialog updateDialog;
    public DownloadProgressDialog downloadProgressDialog;

    private Marker stationMarker;
    private LatLng stationLatLng;

    private Notification downloadNotification;
    private NotificationManager notificationManager;

    private HorizontalListView timeListView;
    private ViewPager todayTravelPager;
    private TodayTravelFragmentAdapter todayTravelAdapter;
    private CirclePageIndicator pageIndicator;

    private TravelTimeAdapter timeAdapter;
    private BusShiftInfo selectedShift;
    private List<TodayTravelTimeList> todayTravelTimes;

    /**
     * Re-read from preferences on every onResume; when true, declining the update, aborting the
     * download or a failed download with an update dialog present ends the process.
     */
    private boolean forceUpdate = false;
    private String downloadUrl = "", apkFileName;
    private DownloadTask downloadTask;
    /**
     * Created on the worker thread in DownloadTask.run, so it stays null until that thread gets
     * there; every caller checks for null first.
     */
    private ApkDownloader downloadManager;
    /**
     * Static, so an armed first back press is kept across instances in the same process until the
     * handler clears it.
     */
    private static boolean exitConfirmed;
    /**
     * Set to true in the DownloadTask constructor on the caller's thread, and back to false when
     * progress reaches 100 or the download throws; the receiver and onResume read it to avoid a
     * second download or an update dialog during a download.
     */
    private boolean downloading = false;
    private boolean destroyed;

    @PermissionFail(requestCode = REQUEST_STORAGE_PERMISSION)
    private void onSdCardPermissionDenied() {
        Toast.makeText(this, "请打开访问SD卡相关权限!", Toast.LENGTH_LONG).show();
    }

    /**
     * 显示弹出窗
     */
    private void showStationInfoWindow(LatLng latLng) {
        getInfoWindow(stationMarker);
    }

    @PermissionFail(requestCode = REQUEST_CALL_PERMISSION)
    private void onCallPermissionDenied() {
        Toast.makeText(this, "请打开拨打电话相关权限!", Toast.LENGTH_LONG).show();
    }

    /** 下载更新包 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // exitApp sends this with a 2000 ms delay, so the second back press has to land
                // inside that window to exit.
                case 0: {
                    // 超时后需要重新按两次才能退出
                    exitConfirmed = false;
                    break;
                }
                case MSG_SHOW_FORCE_UPDATE: {
                    // The dialog's only button cancels the task, stops the downloader and kills
                    // the process, because a forced update leaves no way back to the old version.
                    downloadProgressDialog = DownloadProgressDialog.create(MainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadProgressDialog.cancel();
                            cancelDownload();
                            if (downloadManager != null) {
                                downloadManager.cancel(true);
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    downloadProgressDialog.show();
                    break;
                }
                case MSG_DOWNLOAD_PROGRESS: {
                    // In forced mode every value updates the dialog; otherwise values below 100
                    // are dropped. At 100 both paths clear downloading, rename apkFileName +
                    // ".temp" to apkFileName in downloadDir and fall through to installApk.
                    // Progress 40 only breaks; progress 100 with apkFileName app.apk renames
                    // app.apk.temp to app.apk and then installs.
                    int progress = msg.getData().getInt("progress");
                    if (forceUpdate) {
                        downloadProgressDialog.setProgress(progress);
                        if (progress == 100) {
                            downloading = false;
                            FileUtil.rename(downloadDir, apkFileName + ".temp", apkFileName);
                            downloadProgressDialog.cancel();
                        } else {
                            break;
                        }
                    } else if (progress != 100) {
                        break;
                    } else {
                        downloading = false;
                        FileUtil.rename(downloadDir, apkFileName + ".temp", apkFileName);
                    }
                    installApk();
                    break;
                }
                // The process is ended only when an update dialog exists and the update is forced;
                // in every other case the toast is shown and the app keeps running.
                case MSG_DOWNLOAD_FAILED: {
                    if (updateDialog != null) {
                        updateDialog.cancel();
                        if (forceUpdate) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                    Toast.makeText(getApplicationContext(), "更新下载失败", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };

    /**
     * shiftChanged and loginChanged are set by the LogoutEvent and CancelOrderEvent handlers. Once
     * true, they keep the today-trip popup hidden, and nothing in this class resets them.
     */
    private boolean firstLaunch = true, shiftChanged = false, loginChanged = false;
    /**
     * Set when the brand tab sends the user to log in; cleared in onActivityResult once a member
     * id exists.
     */
    boolean pendingLogin = false;
    /**
     * selectTab keeps this in step with the bottom bar; the today-trip popup only appears while it
     * is TAB_HOME.
     */
    private int selectedTab = TAB_HOME;

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Handles the download action registered in initData and removed in onDestroy; it starts the
     * update unless one is already running.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.rm.bus100.download.app")) {
                if (downloading) {
                    ToastUtil.show(MainActivity.this, "新版本已在更新中！");
                } else {
                    startUpdateDownload();
                }
            }
        }
    };
    /**
     * Makes onResume run the update check at most once per instance, and only after the user
     * agreement has been accepted.
     */
    private boolean resumeCheckPending = true;

    private void initExtras(Bundle bundle) {
    }

    @Override
    protected void initParams() {
        // Tries four locations in order: the external cache dir, external storage, the download
        // cache and the internal cache. getExternalCacheDir returns null when storage is
        // unavailable, so the NullPointerException lands in the first catch and the next location
        // is tried. Every choice ends with a slash, so a file name can be appended directly.
        try {
            downloadDir = getExternalCacheDir().getAbsolutePath() + "/.bus100/";
        } catch (Exception e) {
            try {
                downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bus100/";
            } catch (Exception e1) {
                try {
                    downloadDir = Environment.getDownloadCacheDirectory().getAbsolutePath() + "/.bus100/";
                } catch (Exception e2) {
                    downloadDir = this.getCacheDir().getAbsolutePath() + "/";
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        // Every view used here is looked up in initViews, which is why onCreate calls this method
        // last.
        closeContainer.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        robTicketTab.setOnClickListener(this);
        brandTab.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);
        twoTimeFirstText.setOnClickListener(this);
        twoTimeSecondText.setOnClickListener(this);
        threeTimeFirstText.setOnClickListener(this);
        threeTimeSecondText.setOnClickListener(this);
        threeTimeThirdText.setOnClickListener(this);
        todayTravelTitleLayout.setOnClickListener(this);
        // The scrolling list is used when there are four or more departure times; the tapped
        // position picks both the highlighted time and the trips loaded into the pager.
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodayTravelTimeList data = timeAdapter.getItem(position);
                showTodayTravel(position, data);
            }
        });
        // Tapping anywhere on the station panel hides it; onKeyDown does the same for the back
        // key.
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapContainer.setVisibility(View.GONE);
            }
        });
        // Any touch, including the start of a swipe, hides the today-trip popup and consumes the
        // event.
        todayTravelContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                todayTravelContainer.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Called by the horizontal list and by the two- and three-time rows, which pass -1 as the
     * position. The adapter is set on the pager again after setData so the pages are rebuilt for
     * the new list, and the indicator is updated to match.
     */
    private void showTodayTravel(int selected, TodayTravelTimeList data) {
        timeAdapter.setSelection(selected);
        todayTravelAdapter.setData(data.data);
        todayTravelPager.setAdapter(todayTravelAdapter);
        updatePageIndicator(data);
    }

    @Override
    protected void initViews() {
        redPointView = (ImageView) findViewById(R.id.iv_redpoint);
        addressText = ((TextView) findViewById(R.id.main_selectotr_address));
        dateText = (TextView) findViewById(R.id.tv_date);
        twoTimeFirstText = (TextView) findViewById(R.id.tv_two_time1);
        twoTimeSecondText = (TextView) findViewById(R.id.tv_two_time2);
        twoTimeLayout = (ViewGroup) findViewById(R.id.ll_two_time);
        threeTimeLayout = (ViewGroup) findViewById(R.id.ll_three_time);
        threeTimeFirstText = (TextView) findViewById(R.id.tv_three_time1);
        threeTimeSecondText = (TextView) findViewById(R.id.tv_three_time2);
        threeTimeThirdText = (TextView) findViewById(R.id.tv_three_time3);
        todayTravelTitleLayout = (ViewGroup) findViewById(R.id.rl_todaytravel_title);
        todayTravelPager = (ViewPager) findViewById(R.id.vp_pager);
        todayTravelAdapter = new TodayTravelFragmentAdapter(getSupportFragmentManager());
        todayTravelPager.setAdapter(todayTravelAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        timeListView = (HorizontalListView) findViewById(R.id.hlv_time);
        timeAdapter = new TravelTimeAdapter(this);
        timeAdapter.setSelection(0);
        timeListView.setAdapter(timeAdapter);
        // The indicator is bound once here; updatePageIndicator binds it again each time the
        // pager's adapter is replaced.
        pageIndicator.setViewPager(todayTravelPager);

        closeContainer = (ViewGroup) findViewById(R.id.rl_close_container);
        homeTab = (LinearLayout) findViewById(R.id.ll_index);
        brandTab = (LinearLayout) findViewById(R.id.ll_brand);
        robTicketTab = (LinearLayout) findViewById(R.id.ll_rob_ticket);
        userCenterTab = (ViewGroup) findViewById(R.id.ll_userCenter);
        redTipView = findViewById(R.id.iv_red_tip);
        mapContainer = (ViewGroup) findViewById(R.id.rl_map_container);
        todayTravelContainer = (ViewGroup) findViewById(R.id.fl_today_travel_container);
        // Stays hidden until a successful today-trip response decides to show it.
        todayTravelContainer.setVisibility(View.GONE);
        // Inflated once and reused: onShiftClick fills it through ShiftInfoViewBinder and moves it
        // into mapContainer.
        busInfoView = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        busInfoLayout = (LinearLayout) busInfoView.findViewById(R.id.ll_bus_info_address);
        busInfoContainer = (LinearLayout) busInfoView.findViewById(R.id.ll_bus_info_rows);
        busInfoTitle = (TextView) busInfoView.findViewById(R.id.tv_bus_info_title);
        busInfoSubtitle = (TextView) busInfoView.findViewById(R.id.tv_bus_info_address);

        callLayout = (LinearLayout) findViewById(R.id.left_ll_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callCustomerService();
            }
        });
        headerPhoneText = (TextView) findViewById(R.id.left_header_phone_iv);
        headerAvatarView = (ImageView) findViewById(R.id.left_header_iv);
        headerAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no member id stored, the user is sent to login; otherwise to their detail
                // screen.
                if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                    LoginActivity.start(MainActivity.this);
                } else {
                    UserDetailActivity.start(MainActivity.this);
                }
            }
        });
        // Shows the stored phone number through hideMobile; onClick refreshes it each time the
        // drawer is opened.
        headerPhoneText.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed, so it cannot be swiped open; onClick opens it from the
        // menu icon. Once it is open the lock is lifted so it can be swiped shut, and it is locked
        // again on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        leftMenuIcon = (ImageView) findViewById(R.id.leftmenu);
        leftMenuIcon.setOnClickListener(this);
        rightMenu = (RelativeLayout) findViewById(R.id.rightmenu);
        rightMenu.setOnClickListener(this);
        orderMenuItem = (LinearLayout) findViewById(R.id.left_order);
        passengerMenuItem = (LinearLayout) findViewById(R.id.left_passenger);
        serviceMenuItem = (LinearLayout) findViewById(R.id.left_service);
        settingMenuItem = (LinearLayout) findViewById(R.id.left_setting);
        wechatShareButton = (ImageView) findViewById(R.id.share_WeChat);
        friendsShareButton = (ImageView) findViewById(R.id.share_Firends);
        orderMenuItem.setOnClickListener(this);
        passengerMenuItem.setOnClickListener(this);
        serviceMenuItem.setOnClickListener(this);
        settingMenuItem.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        friendsShareButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

    }

    /**
     * Picks the time selector by the number of departure times. One time hides all selectors and
     * adds 30 dp to the container's current top padding. Two or three fill fixed rows: the text is
     * sendTime, and the tag holds the item that onClick reads back. Four or more go to the
     * scrolling list. The first time is always the selected one, matching the pager, which the
     * caller loads with item 0.
     */
    public void updateTodayTravelViews(TodayTravelResponseBean data) {
        if (data.data.size() == 1) {
            twoTimeLayout.setVisibility(View.GONE);
            threeTimeLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.GONE);
            int left = todayTravelContainer.getPaddingLeft();
            int top = todayTravelContainer.getPaddingTop();
            int right = todayTravelContainer.getPaddingRight();
            int bottom = todayTravelContainer.getPaddingBottom();
            int h30 =  AppUtil.dip2px(this, 30.0F);
            todayTravelContainer.setPadding(left, top + h30, right, bottom);

        } else if (data.data.size() == 2) {
            twoTimeLayout.setVisibility(View.VISIBLE);
            threeTimeLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.GONE);
            twoTimeFirstText.setText(data.data.get(0).sendTime);
            twoTimeFirstText.setSelected(true);
            twoTimeSecondText.setSelected(false);
            twoTimeFirstText.setTag(data.data.get(0));
            twoTimeSecondText.setText(data.data.get(1).sendTime);
            twoTimeSecondText.setTag(data.data.get(1));
        } else if (data.data.size() == 3) {
            threeTimeLayout.setVisibility(View.VISIBLE);
            twoTimeLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.GONE);
            threeTimeFirstText.setText(data.data.get(0).sendTime);
            threeTimeFirstText.setTag(data.data.get(0));
            threeTimeSecondText.setText(data.data.get(1).sendTime);
            threeTimeSecondText.setTag(data.data.get(1));
            threeTimeThirdText.setText(data.data.get(2).sendTime);
            threeTimeThirdText.setTag(data.data.get(2));
            threeTimeFirstText.setSelected(true);
            threeTimeSecondText.setSelected(false);
            threeTimeThirdText.setSelected(false);
        } else {
            threeTimeLayout.setVisibility(View.GONE);
            twoTimeLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.VISIBLE);
            timeAdapter.setData(data.data);
            timeAdapter.setSelection(0);

        }
    }

    @Override
    protected void initData() {
        // Registered first so the download broadcast is caught for the whole life of the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rm.bus100.download.app");
        registerReceiver(downloadReceiver, intentFilter);

        // Kept in a field because today-trip responses call updateTodayTravel on it.
        indexFragment = IndexFragment.newInstance();
        indexFragment.setOnTodayTravelClickListener(this);
        MyTravelFragment myTravelFragment = MyTravelFragment.newInstance();
        myTravelFragment.setOnShiftClickListener(this);
        fragments.add(indexFragment);
        fragments.add(HuoDongFragment.newInstance());
        fragments.add(myTravelFragment);
        fragments.add(UserCenterFragment.newInstance());

        tabs.add(homeTab);
        tabs.add(robTicketTab);
        tabs.add(brandTab);
        tabs.add(userCenterTab);

        // Shows the home fragment and marks the home tab, so the starting screen and the
        // highlighted tab agree.
        fragmentSwitcher = new MainFragmentSwitcher(this, fragments, R.id.activity_main_fragment);
        fragmentSwitcher.showFragment(TAB_HOME);
        selectTab(TAB_HOME);

        // 按钮显示
        BottomButton bottomButton = BusApplication.instance.bottomButton;
        // Each tab's visibility comes from the application's BottomButton; when that is null, only
        // the rob-ticket tab is hidden.
        if (bottomButton != null) {
            if (bottomButton.isShowBtn1()) {
                homeTab.setVisibility(View.VISIBLE);
            } else {
                homeTab.setVisibility(View.GONE);
            }
            if (BusApplication.instance.bottomButton.isShowBtn2()) {
                robTicketTab.setVisibility(View.VISIBLE);
            } else {
                robTicketTab.setVisibility(View.GONE);
            }
            if (BusApplication.instance.bottomButton.isShowBtn3()) {
                brandTab.setVisibility(View.VISIBLE);
            } else {
                brandTab.setVisibility(View.GONE);
            }
            if (BusApplication.instance.bottomButton.isShowBtn4()) {
                userCenterTab.setVisibility(View.VISIBLE);
            } else {
                userCenterTab.setVisibility(View.GONE);
            }
        } else {
            robTicketTab.setVisibility(View.GONE);
        }

        // 请求折扣券信息
        HttpRequestManager.getInstance().request(0, ApiUrls.getInitDiscountUrl(), null, InitDiscountInfoResponseBean.class,
                this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the login started from the brand tab. The brand tab opens only if the
        // result is OK and a member id is now stored; unlike the click path, no TabSwitchEvent is
        // posted.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (!StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                    pendingLogin = false;
                    fragmentSwitcher.showFragment(TAB_BRAND);
                    selectTab(TAB_BRAND);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back never leaves the screen while the menu is
        // showing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void addHeader(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views must exist before initData puts them in tabs and initListeners
        // attaches to them. downloadDir must be set before any download. The agreement dialog
        // comes last so it shows over the finished screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_main_context);
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        initExtras(savedInstanceState);
        initViews();
        initParams();
        initData();
        initListeners();
        showUserAgreement();
    }

    private void showUserAgreement() {
        // A non-zero int under "userAgreement" means the agreement was already accepted, so the
        // dialog is skipped; nothing in this class writes that value.
        if (getSharedPreferences("userAgreement", MODE_PRIVATE).getInt("userAgreement", 0) != 0) {
            return;
        }
        // Confirming requests location and storage permissions and runs app-wide initialization;
        // location only starts if the grant arrives and the agreement value is set.
        UserAgreementDialog dialog = new UserAgreementDialog(this, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // 申请定位和读写权限
                requestLocationPermissions(REQUEST_LOCATION_PERMISSION);
                AppInitializer.init();
                ((BusApplication) getApplication()).initAppState();
            }
        });
        dialog.show();
    }

    //获取customwindowview
    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods inflate a fresh copy of the popup layout on every call and keep the
        // latest one in infoWindowView.
        infoWindowView = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        return infoWindowView;
    }

    //获取自定义的地图要素弹窗窗实例
    @Override
    public View getInfoContents(Marker marker) {
        infoWindowView = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        return infoWindowView;
    }

    //点击marker事件处理
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map the click has been handled here.
        return true;
    }

    @Override
    public void onShiftClick(BusShiftInfo shiftInfo) {
        // The station coordinates arrive as decimal strings and both must be present; otherwise
        // nothing is shown, and a toast reports it in debug builds only.
        selectedShift = shiftInfo;
        if (selectedShift != null) {
            if (!StringUtils.isEmpty(selectedShift.getStationLat()) && !StringUtils.isEmpty(selectedShift.getStationLon())) {
                double lat = Double.parseDouble(selectedShift.getStationLat());
                double lon = Double.parseDouble(selectedShift.getStationLon());
                stationLatLng = new LatLng(lat, lon);
                showStationInfoWindow(stationLatLng);

                // The reused panel is filled first. Then the container's old children are removed
                // before it is added, because a view can have only one parent and the container
                // should show just this shift.
                ShiftInfoViewBinder.bind(this, busInfoLayout, busInfoContainer, busInfoTitle, busInfoSubtitle, selectedShift);
                mapContainer.removeAllViews();
                mapContainer.addView(busInfoView);
                mapContainer.setVisibility(View.VISIBLE);
            } else {
                if (AppConfig.DEBUG) {
                    ToastUtil.show(this, "经纬度不能为空");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the screen returns, so a flag saved elsewhere is in place before the
        // update dialog or a download reads it.
        forceUpdate = AppPreferences.getInstance().isForce();
        if (!downloading && resumeCheckPending) {
            // The check runs on the first resume after the agreement is accepted and then never
            // again. On a first launch the agreement is not yet accepted at the first onResume, so
            // the check waits for a later resume.
            if (getSharedPreferences("userAgreement", MODE_PRIVATE).getInt("userAgreement", 0) != 0) {
                showUpdateDialog();
                resumeCheckPending = false;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super. It then clears the saved forced flag, new-version count and
        // download URL so a later launch starts without old update state, stops any running
        // download and removes the receiver.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AppPreferences.getInstance().setForce(false);
        AppPreferences.getInstance().setNewCount(0);
        AppPreferences.getInstance().setAppDownloadUrl("");
        if (downloadManager != null) {
            downloadManager.stop();
        }
        destroyed = true;
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Makes startUpdateDownload act once per activity instance, even if both the dialog button and
     * the broadcast trigger it.
     */
    boolean downloadNotStarted = true;

    private void showUpdateDialog() {
        // Nothing happens unless a version name is stored and compareVersions finds it newer than
        // the installed one; for example, stored 2.1 against installed 2.0 gives a positive result
        // and the dialog is built.
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getUversion())) {
            String versionName = AppPreferences.getInstance().getUversion();// 服务器获取的最新版本
            String localVersion = AppUtil.getVersionName(this);
            // 当前版本名字
            if (compareVersions(versionName, localVersion) > 0) {
                // 更新窗口
                updateDialog = UpdateDialog.create(this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The first listener belongs to the decline button; when the update is
                        // forced, declining ends the process.
                        updateDialog.cancel();
                        if (forceUpdate) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The second listener downloads only once write-storage is granted;
                        // without the grant it requests the permission and leaves the dialog open.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
                        } else {
                            updateDialog.cancel();
                            startUpdateDownload();
                        }
                    }
                }, AppPreferences.getInstance().getVersionDesc(), AppPreferences.getInstance().getUversion());
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }
        }
    }

    /** Compares dotted versions part by part as numbers (1.10 is newer than 1.9); as text when a part is no number. */
    private static int compareVersions(String version, String other) {
        // Examples beyond the one above: 2.0 against 2 pads the shorter list with 0 and returns 0.
        // 1.2b against 1.2 fails to parse, so String.compareTo decides, and it returns positive
        // because 1.2 is a prefix of 1.2b.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        try {
            // Loops to the longer length, and a part that is missing counts as 0.
            for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
                int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i].trim()) : 0,
                        i < otherParts.length ? Integer.parseInt(otherParts[i].trim()) : 0);
                if (diff != 0) {
                    return diff;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return version.compareTo(other);
        }
    }

    @PermissionSucceed(requestCode = REQUEST_STORAGE_PERMISSION)
    private void startUpdateDownload() {
        if (downloadNotStarted) {
            // The file name is the text after the last slash of the stored URL; for example, a URL
            // ending in /app-v2.apk gives app-v2.apk. An existing file with that name is deleted
            // so the download starts from nothing.
            downloadUrl = AppPreferences.getInstance().getAppDownloadUrl();
            apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            // 删除已存在的安装包
            if (FileUtil.exists(downloadDir, apkFileName)) {
                FileUtil.delete(downloadDir + apkFileName);
            }
            // startDownload builds a DownloadTask, whose constructor sets downloading before the
            // thread runs.
            startDownload(downloadUrl);
            ToastUtil.show(MainActivity.this, "正在下载更新包~");
            downloadNotStarted = false;
        }
    }

    private void installApk() {
        if (ApkFileUtil.getApkPath(this) != null) {
            Uri apkUri;
            Intent intent;
            int flags;
            if (Build.VERSION.SDK_INT >= 24) {
                // The path comes from ApkFileUtil.getApkPath, not from downloadDir and
                // apkFileName, so the renamed download is installed only if that path leads to it.
                apkUri = FileProvider.getUriForFile(this, "com.ecx.ln.bus.fileprovider", new File(ApkFileUtil.getApkPath(this)));
                intent = new Intent(Intent.ACTION_VIEW);
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            } else {
                apkUri = Uri.fromFile(new File(ApkFileUtil.getApkPath(this)));
                intent = new Intent(Intent.ACTION_VIEW);
                flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            intent.addFlags(flags);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            ToastUtil.show(this, "文件不存在!");
        }
    }

    @PermissionSucceed(requestCode = REQUEST_CALL_PERMISSION)
    private void callCustomerService() {
        String number = "400-000-0000";
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // 用intent启动拨打电话
            Intent intent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // the user still has to place the call.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    private void startDownload(String downloadUrl) {
        // Each call runs the task on a new plain thread; the downloadNotStarted flag in
        // startUpdateDownload keeps this to one per instance.
        downloadTask = new DownloadTask(downloadUrl);
        new Thread(downloadTask).start();

    }

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * A cancelled order sets loginChanged and refreshes today's trips, so the popup stays hidden
     * when the refreshed answer arrives.
     */
    public void onEventMainThread(CancelOrderEvent event) {
        loginChanged = true;
        checkTodayTrip(true);
    }

    /**
     * After a successful logout, shiftChanged suppresses the popup; checkTodayTrip only sends a
     * query if a member id is still stored.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (event.isSuccess) {
            checkTodayTrip(false);
            shiftChanged = true;
        }
    }

    private final class DownloadTask implements Runnable {

        private String url;

        /**
         * Setting downloading here, on the caller's thread, means the flag is already true when
         * the worker thread starts.
         */
        public DownloadTask(String url) {
            this.url = url;
            downloading = true;
        }

        /**
         * Stops the downloader only if run has already created it.
         */
        public void cancel() {
            if (downloadManager != null) {
                downloadManager.stop();
            }
        }

        @Override
        public void run() {
            try {
                if (url == null || url.equals("")) {
                    Toast.makeText(MainActivity.this, "下载地址为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Forced updates get the blocking dialog through the handler, because views must
                // be touched on the main thread; other updates get a status-bar notification.
                downloadManager = new ApkDownloader(getApplicationContext(), url, downloadDir);
                // 强制更新显示进度弹窗，否则创建通知
                if (forceUpdate) {
                    handler.sendEmptyMessage(MSG_SHOW_FORCE_UPDATE);
                } else {
                    createDownloadNotification();
                }
                downloadManager.start(MainActivity.this, progressListener);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from creating or starting the downloader posts MSG_DOWNLOAD_FAILED
                // and clears downloading, so a later broadcast can start a new attempt.
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FAILED));
                downloading = false;
            }
        }

        /**
         * The downloader calls this with a percentage; each value is wrapped in a new Message and
         * posted, so the UI is updated on the main thread.
         */
        DownloadProgressListener progressListener = new DownloadProgressListener() {

            @Override
            public void onProgress(int process) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_PROGRESS;
                msg.getData().putInt("progress", process);
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Builds a notification with id 0 from a custom layout; FLAG_ONGOING_EVENT keeps the user from
     * swiping it away.
     */
    private void createDownloadNotification() {
        String tickerText = getString(R.string.app_up);
        long when = System.currentTimeMillis();
        downloadNotification = new Notification(R.drawable.app_icon, tickerText, when);
        downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        remoteViews.setTextViewText(R.id.name, getString(R.string.app_load));
        downloadNotification.contentView = remoteViews;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, downloadNotification);
    }

    private void exitApp() {

        // The first press arms the exit and schedules the reset. A second press within two seconds
        // removes the cached city entries, finishes the activity and ends the process.
        if (!exitConfirmed) {
            exitConfirmed = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            CacheStore.getInstance().remove("StartCityKey");
            CacheStore.getInstance().remove("EndCityKey");
            CacheStore.getInstance().remove("HistoryCityKey");
            CacheStore.getInstance().remove("HotCityKey");
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the station panel is open, back only hides it and does not count toward exiting.
            if (mapContainer.getVisibility() == View.VISIBLE) {
                mapContainer.setVisibility(View.GONE);
                return true;
            }
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each tab click swaps the fragment, moves the highlight and posts a TabSwitchEvent with
        // the tab index.
        if (v == homeTab) {
            fragmentSwitcher.showFragment(TAB_HOME);
            selectTab(TAB_HOME);
            EventBus.getDefault().post(new TabSwitchEvent(TAB_HOME));
        } else if (v == robTicketTab) {
            fragmentSwitcher.showFragment(TAB_ROB_TICKET);
            selectTab(TAB_ROB_TICKET);
            EventBus.getDefault().post(new TabSwitchEvent(TAB_ROB_TICKET));
        } else if (v == brandTab) {
            // The brand tab needs a member id; without one, login opens for a result with request
            // code 0, which onActivityResult handles.
            if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                pendingLogin = true;
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, 0);
            } else {
                fragmentSwitcher.showFragment(TAB_BRAND);
                selectTab(TAB_BRAND);
                EventBus.getDefault().post(new TabSwitchEvent(TAB_BRAND));
            }
        } else if (v == userCenterTab) {
            fragmentSwitcher.showFragment(TAB_USER_CENTER);
            selectTab(TAB_USER_CENTER);
            EventBus.getDefault().post(new TabSwitchEvent(TAB_USER_CENTER));
            // The flag is set just before it is read, so opening the user-center tab always hides
            // the discount red tip, and later discount responses keep it hidden.
            AppPreferences.getInstance().setClickUseCenterDiscountItem(true);
            if (AppPreferences.getInstance().isClickUseCenterDiscountItem()) {
                redTipView.setVisibility(View.INVISIBLE);
            }
        } else if (v == closeContainer) {
            todayTravelContainer.setVisibility(View.GONE);
        } else if (v == twoTimeFirstText) {
            // The two- and three-time rows keep exactly one entry selected and load that entry's
            // trips from the tag set in updateTodayTravelViews.
            twoTimeFirstText.setSelected(true);
            twoTimeSecondText.setSelected(false);
            showTodayTravel(-1, (TodayTravelTimeList) twoTimeFirstText.getTag());
        } else if (v == twoTimeSecondText) {
            twoTimeFirstText.setSelected(false);
            twoTimeSecondText.setSelected(true);
            showTodayTravel(-1, (TodayTravelTimeList) twoTimeSecondText.getTag());
        } else if (v == threeTimeFirstText) {
            threeTimeFirstText.setSelected(true);
            threeTimeSecondText.setSelected(false);
            threeTimeThirdText.setSelected(false);
            showTodayTravel(-1, (TodayTravelTimeList) threeTimeFirstText.getTag());
        } else if (v == threeTimeSecondText) {
            threeTimeFirstText.setSelected(false);
            threeTimeSecondText.setSelected(true);
            threeTimeThirdText.setSelected(false);
            showTodayTravel(-1, (TodayTravelTimeList) threeTimeSecondText.getTag());
        } else if (v == threeTimeThirdText) {
            threeTimeFirstText.setSelected(false);
            threeTimeSecondText.setSelected(false);
            threeTimeThirdText.setSelected(true);
            showTodayTravel(-1, (TodayTravelTimeList) threeTimeThirdText.getTag());
        } else if (v == leftMenuIcon) {//开启菜单
            // The drawer opens only for a logged-in user, and the phone text is refreshed first.
            if (!StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                headerPhoneText.setText(StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone()));
                drawerLayout.openDrawer(Gravity.LEFT);
            } else {
                LoginActivity.start(MainActivity.this);
            }
        } else if (v == orderMenuItem) {// 我的订单
            highlightMenuItem(orderMenuItem);
            AnalyticsUtil.onEvent("我的", getString(R.string.my_order));
            // Without a member id the order query screen opens; with one, the order list opens.
            if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                OrderQueryActivity.start(this);
            } else {
                MyNewOrderActivity.start(this);
            }
        } else if (v == passengerMenuItem) {//乘车人
            highlightMenuItem(passengerMenuItem);
            if (!StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                MyRiderActivity.start(this);
            } else {
                LoginActivity.start(this);
            }
        } else if (v == serviceMenuItem) { // 客服
            highlightMenuItem(serviceMenuItem);
        } else if (v == settingMenuItem) { // 设置
            highlightMenuItem(settingMenuItem);
            if (!StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                UserDetailActivity.start(this);
            } else {
                LoginActivity.start(this);
            }
        } else if (v == rightMenu) {
            redPointView.setVisibility(View.GONE);
            NoticeActivity.start(this);
        } else if (v == wechatShareButton) {
            shareToWechat();
        } else if (v == friendsShareButton) {
            shareToFriendCircle();
        }
    }

    /**
     * Closes the drawer, then installs a touch listener that paints the item gray on press and
     * white on release. The listener returns false, so the click is still delivered. It is
     * installed during the click, so the highlight shows from the next touch on.
     */
    private void highlightMenuItem(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setBackgroundColor(getResources().getColor(R.color.gray1));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void shareToWechat() {
        // shareToFriendCircle makes the same call, except that it passes 2 where this one passes
        // 1.
        ShareUtil.share(this, 1, getString(R.string.app_name), getString(R.string.share_content), null, "http://wap.bus-app.example");
    }

    private void shareToFriendCircle() {
        ShareUtil.share(this, 2, getString(R.string.app_name), getString(R.string.share_content), null, "http://wap.bus-app.example");
    }

    private void updateProvinceName(List<ProvinceInfo> provinces) {
        for (ProvinceInfo province : provinces) {
            if (province.getProvinceName().equals(AppPreferences.getInstance().getLocationProvince())) {
                addressText.setText(AppPreferences.getInstance().getLocationProvince());
            }
        }

    }

    private void selectTab(int tabIndex) {
        // Stores the index, then marks only that tab selected and every other tab unselected; for
        // example, 2 highlights the brand tab.
        selectedTab = tabIndex;
        for (int i = 0; i < tabs.size(); i++) {
            if (i == tabIndex) {
                tabs.get(tabIndex).setSelected(true);
            } else {
                tabs.get(i).setSelected(false);
            }
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A province ending in 省 or 市 loses that last character before it is saved, while the city
        // is saved as given.
        String city = location.getCity();
        String province = location.getProvince();
        String lastCharacter = province.substring(province.length() - 1, province.length());
        if (lastCharacter.equals("省") || lastCharacter.equals("市")) {
            province = province.substring(0, province.length() - 1);
        }
        AppPreferences.getInstance().setLocationCity(city);
        AppPreferences.getInstance().setLocationProvince(province);
    }

    /*
     * ****************************        Fragment Callbacks           ********************************************
     */
    @Override
    public void onTodayTravelClick(View view) {
        // The index fragment calls this to close the today-trip popup.
        todayTravelContainer.setVisibility(View.GONE);
    }

    @PermissionSucceed(requestCode = REQUEST_LOCATION_PERMISSION)
    private void onLocationPermissionGranted() {
        // Location starts only after the agreement was accepted; registering before start makes
        // sure this activity receives onLocationChanged.
        if (getSharedPreferences("userAgreement", MODE_PRIVATE).getInt("userAgreement", 0) != 0) {
            LocationHelper.getInstance().register(this);
            LocationHelper.getInstance().start();
        }
    }

    @PermissionFail(requestCode = REQUEST_LOCATION_PERMISSION)
    private void onLocationPermissionDenied() {
        // Storing "1" makes requestLocationPermissions skip the request on later calls.
        AppPreferences.getInstance().setLocationFail("1");
        ToastUtil.show(this, "定位权限未打开，定位功能不可用~");
    }

    /** 申请定位权限和读写权限 */
    private void requestLocationPermissions(int requestCode) {
        // Skips the request once a denial has been recorded.
        if (!AppPreferences.getInstance().getLocationFail().equals("1")) {
            PermissionRequest.with(this).requestCode(requestCode)
                    .permissions(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .request();
        }
    }

    /** 打电话权限*/
    private void requestCallPermissions(int requestCode) {
        PermissionRequest.with(this).requestCode(requestCode)
                .permissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result and this activity to PermissionRequest; the annotated methods in this
        // class are keyed by request code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions);
    }

    private void checkTodayTrip(boolean pendingChecking) {
        // Queries today's trips only when the application's TravelAndHistory says to show them and
        // a member id is stored; onEventMainThread(TodayTravelResponseBean) handles the answer.
        TravelAndHistory travelAndHistory = BusApplication.instance.travelHistory;
        if (travelAndHistory != null) {
            if (travelAndHistory.isShowTodayTrip()) {
                if (!StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
                    BusRequestSender.getInstance().queryTodayTravel(this);
                }
            }
        }
    }

    public void onEventMainThread(TodayTravelResponseBean data) {
        if (data != null) {
            // Keeps only responses tagged with this class, because every registered subscriber
            // receives this event type.
            Class<?> clazz = data.currentClass;
            if (MainActivity.class == clazz) {
                hideLoading();
                if (data.isSucess() && !StringUtils.isEmptyList(data.data)) {
                    // sendDate is split on hyphens and parts 1 and 2 are shown, so it must have at
                    // least three parts in year-month-day order.
                    String[] dates = data.sendDate.split("-");
                    dateText.setText("(" + dates[1] + "-" + dates[2] + ")");
                    updateTodayTravelViews(data);
                    todayTravelTimes = data.data;
                    // Loads the first time's trips, matching the first time that
                    // updateTodayTravelViews marks as selected.
                    todayTravelAdapter.setData(todayTravelTimes.get(0).data);
                    todayTravelPager.setAdapter(todayTravelAdapter);
                    updatePageIndicator(data.data.get(0));
                    // The popup appears only on the home tab, and only if no order cancel or
                    // logout has happened in this instance.
                    if (selectedTab == TAB_HOME && !shiftChanged && !loginChanged) {
                        todayTravelContainer.setVisibility(View.VISIBLE);
                    } else {
                        todayTravelContainer.setVisibility(View.GONE);
                    }
                    indexFragment.updateTodayTravel(true, data.total);
                } else {
                    // On failure or an empty list, the index fragment gets false and an empty
                    // total, and the popup is hidden.
                    indexFragment.updateTodayTravel(false, "");
                    todayTravelContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    private void updatePageIndicator(TodayTravelTimeList data) {
        // A single page needs no dots; otherwise the indicator is bound again because the pager's
        // adapter was just replaced.
        if (data.data.size() == 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(todayTravelPager);
        }
    }

    /**
     * Handles the answer to the discount request sent in initData. The saved useDiscount flag
     * follows the first entry's isUse, and is set to false on an error or an empty list. The red
     * tip shows only when a discount is usable and the user-center tab has never been opened.
     */
    public void onEventMainThread(InitDiscountInfoResponseBean data) {
        if (data != null) {
            Class<?> clazz = data.currentClass;
            if (MainActivity.class == clazz) {
                if (data.isSucess()) {
                    List<InitDiscountInfo> discount = data.data;
                    if (!StringUtils.isEmptyList(discount)) {
                        InitDiscountInfo discountInfo = discount.get(0);
                        if (discountInfo != null) {
                            AppPreferences.getInstance().setUseDiscount(discountInfo.isUse());
                            // 优惠券提示
                            if (discountInfo.isUse() && !AppPreferences.getInstance().isClickUseCenterDiscountItem()) {
                                redTipView.setVisibility(View.VISIBLE);
                            } else {
                                redTipView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        AppPreferences.getInstance().setUseDiscount(false);
                    }
                } else {
                    // 请求出错 默认为false
                    AppPreferences.getInstance().setUseDiscount(false);
                }
            }
        }
    }
}
