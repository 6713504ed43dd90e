/*
 * Sets up process-wide state when the app starts and holds configuration from the server for other
 * screens to read. onCreate publishes the instance, initializes components, registers with
 * EventBus, initializes preferences, reads the install channel, configures the image loader,
 * installs the payment-result callback and sends the init-verify request. The reply is handled in
 * onEventMainThread, which stores version and sharing settings in preferences and parses ad,
 * banner and control blocks into public fields. Location and analytics start separately through
 * initAppState, and each location fix updates the shared coordinates and the stored city.
 */
package com.rm.bus100.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bus100.paysdk.activity.PayResultActivity;
import com.bus100.paysdk.callback.PayResultCallback;
import com.ecx.ln.bus.R;
import com.rm.bus100.activity.CommonActivity;
import com.rm.bus100.activity.TransActivity;
import com.rm.bus100.entity.AdNew;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.BottomButton;
import com.rm.bus100.entity.DisCountCtrl;
import com.rm.bus100.entity.TelCtrl;
import com.rm.bus100.entity.TravelAndHistory;
import com.rm.bus100.entity.request.InitVerifyRequestBean;
import com.rm.bus100.entity.response.InitVerifyInfoResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AnalyticsUtil;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.ComponentInitializer;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.LocationHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class BusApplication extends Application implements com.rm.bus100.utils.LocationHelper.Callback {

	/**
	 * Holds the running application once onCreate has run; it is null before that.
	 */
	public static BusApplication instance;
	public static final boolean DEBUG = false;

	/**
	 * These fields are filled from the init-verify reply and stay null until a successful reply
	 * has been handled.
	 */
	public BottomButton bottomButton;
	public AdNew mainAd;
	public AdNew popupAd;
	public TelCtrl telCtrl;
	public DisCountCtrl discountCtrl;
	public TravelAndHistory travelHistory;

	public FinalBitmap imageLoader;
	public List<BannerInfo> banners;

	static {
		// The static block loads the native library when the class loads, before the native key
		// getters below can be called.
		System.loadLibrary("native-lib");
	}

	public native String getPublicKey();

	public native String getPrivateKey();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because FileUtil.init, initChannel and initImageLoader all read the static
		// instance.
		instance = this;
		ComponentInitializer.getInstance().init(this.getApplicationContext());

		// Registering lets onEventMainThread receive the init-verify reply; onTerminate undoes it.
		EventBus.getDefault().register(this);
		// Preferences are initialized before initChannel and the reply handler write to them.
		AppPreferences.getInstance().initialize(this);
		initChannel();
		FileUtil.init(instance);
		PayResultActivity.CallbackHolder callbackHolder = new PayResultActivity.CallbackHolder();
		PayResultCallback callback = new PayResultCallback() {
			@Override
			public void bindAdView(final Activity activity, ImageView v) {
				// popupAd stays null until the init-verify reply is handled, so an image view
				// bound before then gets neither a click handler nor an image.
				if (popupAd != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// popupAd is read again at click time, so the link comes from
							// whichever ad is current then; an empty link makes the click do
							// nothing.
							if (!StringUtils.isEmpty(popupAd.link)) {
								activity.startActivity(new Intent(activity, CommonActivity.class).putExtra("title", "").putExtra("link", popupAd.link));
							}
						}
					});
					if (!StringUtils.isEmpty(popupAd.path)) {
						Picasso.with(activity).load(popupAd.path).into(v);
					}
				}


			}

			@Override
			public void onResult(Activity activity, String orderId) {
				// The order id is passed on under the key key_orderId, and the activity showing
				// the result finishes itself.
				activity.startActivity(new Intent(activity, TransActivity.class).putExtra("key_orderId", orderId));
				activity.finish();
			}
		};
		callbackHolder.setCallback(callback);
		HttpRequestManager.getInstance().request(2, ApiUrls.getInitVerifyUrl(), new InitVerifyRequestBean(),
				InitVerifyInfoResponseBean.class, this);

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * initialize components that need to use app's context.
	 */
	private void initComponents() {
		ComponentInitializer.getInstance().init(this);
	}

	public void initAppState() {

		AnalyticsUtil.init();
		AnalyticsUtil.start();
		// Analytics and location start here and not in onCreate, so nothing is tracked or located
		// until this method is called.
		initMapSdk();
	}

	private void initMapSdk() {

		// Privacy display and consent are recorded before the helper registers and starts, because
		// the location client needs them set before use.
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, true);

		LocationHelper.getInstance().register(this);
		LocationHelper.getInstance().start();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix with latitude or longitude exactly 0 is skipped entirely, so the shared
		// coordinates, area code, city and province keep their previous values.
		if (amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != 0) {
			ContactSeatRegistry.latitude = amapLocation.getLatitude();
			ContactSeatRegistry.longitude = amapLocation.getLongitude();

			AppPreferences.getInstance().setAdCode(amapLocation.getAdCode());
			String city = amapLocation.getCity();
			String provice = amapLocation.getProvince();
			AppPreferences.getInstance().setLocationCity(city);
			AppPreferences.getInstance().setLocationProvince(provice);
		}
	}

	private void initChannel() {
		try {
			// getString falls back to "" when TD_CHANNEL_ID is absent, so an empty channel id is
			// stored in that case.
			String channelName = instance.getPackageManager()
					.getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("TD_CHANNEL_ID", "");
			if (AppConfig.DEBUG) {
				ToastUtil.show(this, "渠道：" + channelName);
			}
			AppPreferences.getInstance().setChannelId(channelName);
		} catch (PackageManager.NameNotFoundException e) {
			AppConfig.logError(e);
		}
		// The image loader is set up only here, so it exists once initChannel has run, even when
		// the package lookup failed.
		initImageLoader();
	}

	private void initImageLoader() {
		try {
			this.imageLoader = FinalBitmap.create(BusApplication.instance);
			this.imageLoader.configLoadfailImage(R.drawable.banner_default);
			this.imageLoader.configLoadingImage(R.drawable.banner_default);
			// 10 * 1024 * 1024 is a disk cache of 10,485,760 bytes (10 MB). Three threads load
			// bitmaps, and the same placeholder shows while loading and on failure.
			this.imageLoader.configDiskCacheSize(10 * 1024 * 1024);
			this.imageLoader.configBitmapLoadThreadSize(3);
		} catch (Exception e) {
			AppConfig.logError(e);
		}
	}

	public void onEventMainThread(InitVerifyInfoResponseBean evt) {
		// Only successful replies whose currentClass is this class are handled; other replies of
		// the same type are ignored.
		if (evt == null || !BusApplication.class.equals(evt.currentClass) || !evt.isSucess()) {
			return;
		}

		AppPreferences.getInstance().setBookDays(evt.bookDays);
		AppPreferences.getInstance().setVersionUrl(evt.url);
		/** 新版本版本号 */
		AppPreferences.getInstance().setUversion(evt.version);
		/** 新版本版本描述 */
		AppPreferences.getInstance().setVersionDesc(evt.versionDesc);
		AppPreferences.getInstance().setVersionTime(evt.versionTime);
		AppPreferences.getInstance().setDefaultDateLimit(evt.defaultDateLimit);
		AppPreferences.getInstance().setAppShareUrl(evt.appShareUrl);
		String properties = evt.loadProperties;
		// loadProperties is a JSON object with one block per key. If parsing fails, the error is
		// printed; fields assigned before the failure keep their new values and the rest keep
		// their old ones, while the preferences below are still written.
		try {
			JSONObject joProps = new JSONObject(properties);
			mainAd = AdNew.fromJo(joProps.optJSONObject("A20A"));
			popupAd = AdNew.fromJo(joProps.optJSONObject("P20A"));
			telCtrl = TelCtrl.fromJo(joProps.optJSONObject("E20A"));
			discountCtrl = DisCountCtrl.fromJo(joProps.optJSONObject("D20A"));
			travelHistory = TravelAndHistory.fromJo(joProps.optJSONObject("B10B"));
			bottomButton = BottomButton.formJo(joProps.optJSONObject("B10C"));
			banners = BannerInfo.parse(joProps.optJSONArray("B10A"));
			travelHistory = TravelAndHistory.fromJo(joProps.optJSONObject("B10B"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		AppPreferences.getInstance().setNewCount(evt.count);
		AppPreferences.getInstance().setAppDownloadUrl(evt.url);
		// Forced update is on only when isForceUpdate is exactly "1"; any other value, null
		// included, stores false.
		AppPreferences.getInstance().setForce("1".equals(evt.isForceUpdate));

	}

	@Override
	public void onTerminate() {
		EventBus.getDefault().unregister(this);
		AppConfig.log("onTerminate");
		super.onTerminate();
	}

}
