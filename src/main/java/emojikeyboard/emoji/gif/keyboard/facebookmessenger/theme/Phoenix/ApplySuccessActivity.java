/*
 * Shows the screen that follows applying a keyboard theme. onCreate resolves the theme's package
 * and two class names from ThemeConfig, wires the OK, rate and floating buttons, and sets up a
 * banner, a native ad and a PingStartLoader, each with a listener. The static nested listeners
 * hold the activity and read its fields, or call the static showNativeAd and showPingStartAds
 * helpers. For that reason every view and ad field must be assigned in onCreate before any
 * callback can arrive. Up to eight loader ads fill a fixed grid of slots, and the two
 * Facebook-style ads go into their own containers.
 */
package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdHelper;
import com.facebook.ads.a;
import com.facebook.ads.d;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.facebook.ads.k;
import com.facebook.ads.l;
import com.facebook.ads.m;
import com.dorlelor.adsdk.PingStartLoader;
import com.dorlelor.adsdk.click.AdItem;
import com.umeng.analytics.MobclickAgent;

import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.data.config.ThemeConfig;
import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.util.ThemeConfigUtil;
import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.view.KeyboardPreviewDialog;
import emojikeyboard.shamanland.fab.FloatingActionButton;
import emojikeyboard.shamanland.fab.FloatingActionButtonAnimator;

import java.util.ArrayList;

public class ApplySuccessActivity extends FragmentActivity  implements View.OnClickListener {

	/**
	 * themePackage and the two names derived from it in onCreate are used by the rate button, the
	 * floating button and previewDialog.
	 */
	String themePackage;
	String themeManagerClass;
	String applyThemeClass;
	KeyboardPreviewDialog previewDialog;
	private FloatingActionButton floatingButton;
	AnimatorSet fabAnimator;

	RelativeLayout                           bannerContainer;
	private ThemeConfig 					 themeConfig;
	private					g               bannerAd;
	k                                        facebookNativeAd;
	LinearLayout 							 facebookAdContainer;
	ViewGroup 								 resultContainer;
	PingStartLoader                          pingStartLoader;
	ArrayList<AdItem>                        nativeAds;
	/**
	 * Index i of these three arrays belongs to the i-th ad slot. All are filled by findViewById in
	 * onCreate.
	 */
	RelativeLayout[]                         adItemLayouts = new RelativeLayout[8];
	ImageView[]                              adImageViews = new ImageView[8];
	TextView[]                               adTitleViews = new TextView[8];
	LinearLayout                             adsContainer;

	public ApplySuccessActivity() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (AdHelper.isKeyboardMissing(ApplySuccessActivity.this)) {
							previewDialog.handleFloatingBtnClick();
							if (fabAnimator != null) fabAnimator.cancel();
						}
						break;
				}
			}
		};
	}

	/**
	 * Acts only when facebookNativeAd is set and its b() returns true. It then replaces any views
	 * in facebookAdContainer with the rendered ad at index 0 and reveals resultContainer.
	 */
	static void showNativeAd(ApplySuccessActivity activity) {
		if (activity.facebookNativeAd != null && activity.facebookNativeAd.b()) {
			//Inflate Native Ad into Container
			activity.facebookAdContainer.removeAllViews();
			View adView = AdHelper.renderNativeAd(activity, activity.facebookNativeAd, l.HEIGHT_300, new m());
			activity.facebookAdContainer.addView(adView, 0);
			activity.resultContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the first min(size, 8) slots. Example: 6 ads fill slots 0–5, and slots 6 and 7 keep
	 * their layout visibility. With at most 4 ads, slots 4–7 are hidden explicitly. A null list
	 * hides the whole ad container instead.
	 */
	static void showPingStartAds(ApplySuccessActivity activity) {
		if (activity.nativeAds != null) {
			activity.adsContainer.setVisibility(View.VISIBLE);
			//设置广告信息，包括icon，title
			for (int i = 0; i < activity.nativeAds.size() && i < 8; i++) {
				AdItem ad = activity.nativeAds.get(i);
				String title = ad.getTitle();
				activity.adItemLayouts[i].setVisibility(View.VISIBLE);
				activity.adTitleViews[i].setText(title);
				ad.loadIcon(activity.adImageViews[i]);
				activity.pingStartLoader.registerAdView(ad, activity.adItemLayouts[i]);
			}
			if (activity.nativeAds.size() <= 4) {
				activity.adItemLayouts[4].setVisibility(View.GONE);
				activity.adItemLayouts[5].setVisibility(View.GONE);
				activity.adItemLayouts[6].setVisibility(View.GONE);
				activity.adItemLayouts[7].setVisibility(View.GONE);
			}
		} else {
			activity.findViewById(R.id.applysuccess_ps_ad_container).setVisibility(View.GONE);
			activity.adsContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theme_applysuccess);

		themeConfig = ThemeConfigUtil.getThemeConfig(this);
		String package_name = themeConfig.kbd_pkgname;
		// A null or empty kbd_pkgname falls back to a fixed default package, and the class names
		// are built the same "<package>.cool.…" way.
		if (package_name != null && !package_name.equals("")) {
			themePackage = package_name;
			themeManagerClass = package_name + ".cool.ThemeManagerActivity";
			applyThemeClass = package_name + ".cool.ApplyTheme";
		} else {
			themePackage = "emoji.keyboard.lovevideo";
			themeManagerClass = "emoji.keyboard.lovevideo.cool.ThemeManagerActivity";
			applyThemeClass = "emoji.keyboard.lovevideo.cool.ApplyTheme";
		}
		resultContainer = (ViewGroup) findViewById(R.id.applysuccess_result_container);
		facebookAdContainer = (LinearLayout) findViewById(R.id.applysuccess_ad_container);
		adsContainer = (LinearLayout) findViewById(R.id.applysuccess_ps_ad_container);

		findViewById(R.id.applysuccess_ok_btn).setOnClickListener(this);
		findViewById(R.id.applysuccess_stars_btn).setOnClickListener(this);

		adItemLayouts[0] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl1);
		adItemLayouts[1] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl2);
		adItemLayouts[2] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl3);
		adItemLayouts[3] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl4);
		adItemLayouts[4] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl5);
		adItemLayouts[5] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl6);
		adItemLayouts[6] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl7);
		adItemLayouts[7] = (RelativeLayout) findViewById(R.id.applysuccess_ads_rl8);

		adImageViews[0] = (ImageView) findViewById(R.id.applysuccess_ad_image1);
		adImageViews[1] = (ImageView) findViewById(R.id.applysuccess_ad_image2);
		adImageViews[2] = (ImageView) findViewById(R.id.applysuccess_ad_image3);
		adImageViews[3] = (ImageView) findViewById(R.id.applysuccess_ad_image4);
		adImageViews[4] = (ImageView) findViewById(R.id.applysuccess_ad_image5);
		adImageViews[5] = (ImageView) findViewById(R.id.applysuccess_ad_image6);
		adImageViews[6] = (ImageView) findViewById(R.id.applysuccess_ad_image7);
		adImageViews[7] = (ImageView) findViewById(R.id.applysuccess_ad_image8);

		adTitleViews[0] = (TextView) findViewById(R.id.applysuccess_ad_name1);
		adTitleViews[1] = (TextView) findViewById(R.id.applysuccess_ad_name2);
		adTitleViews[2] = (TextView) findViewById(R.id.applysuccess_ad_name3);
		adTitleViews[3] = (TextView) findViewById(R.id.applysuccess_ad_name4);
		adTitleViews[4] = (TextView) findViewById(R.id.applysuccess_ad_name5);
		adTitleViews[5] = (TextView) findViewById(R.id.applysuccess_ad_name6);
		adTitleViews[6] = (TextView) findViewById(R.id.applysuccess_ad_name7);
		adTitleViews[7] = (TextView) findViewById(R.id.applysuccess_ad_name8);

		previewDialog = new KeyboardPreviewDialog(this, themePackage);

		floatingButton = (FloatingActionButton) findViewById(R.id.floating_button);
		fabAnimator = FloatingActionButtonAnimator.getFloatingActionButtonAnimatorSet(floatingButton);
		Drawable drawableButton = getResources().getDrawable(R.drawable.xml_appbutton);
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			floatingButton.setBackground(drawableButton);
		} else {
			floatingButton.setBackgroundDrawable(drawableButton);
		}
		floatingButton.setOnClickListener(new FloatingButtonClickListener(this));

		//init facebook banner ad
		bannerContainer = (RelativeLayout) this.findViewById(R.id.applysuccess_banner_container);
		// Built with the configured banner id and given a BannerAdListener, which shows or hides
		// bannerContainer.
		bannerAd = new g(this, themeConfig.facebook_banner_id, f.BANNER_HEIGHT_50);
		bannerAd.a(new BannerAdListener(this));
		bannerAd.a();
		bannerContainer.addView(bannerAd);

		// Built with the result-page id. Its NativeAdListener calls showNativeAd.
		facebookNativeAd = new k(this, themeConfig.facebook_result_page_id);
		facebookNativeAd.a(new NativeAdListener(this));
		facebookNativeAd.a();

		// The loader gets the configured app and slot ids plus two fixed placement strings. Its
		// listener stores the ads and calls showPingStartAds.
		pingStartLoader = new PingStartLoader(ApplySuccessActivity.this, Integer.valueOf(themeConfig.solo_appid), Integer.valueOf(themeConfig.solo_slotid), "FB_PLACEMENT_ID_1", "FB_PLACEMENT_ID_2");
		pingStartLoader.setLoadListener(new PingStartAdsListener(this));
		pingStartLoader.loadAds();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is forwarded to previewDialog. Other codes are ignored.
		switch (requestCode) {
			case 0:
				if (previewDialog != null) {
					previewDialog.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.applysuccess_stars_btn:
				MobclickAgent.onEvent(ApplySuccessActivity.this, "click_stars");
				try {
					Uri uri = Uri.parse("market://details?id="+themePackage);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ApplySuccessActivity.this, R.string.play_store_unavailable_content, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.applysuccess_ok_btn:
				MobclickAgent.onEvent(ApplySuccessActivity.this, "click_ok");
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (pingStartLoader != null) {
			pingStartLoader.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	static final class FloatingButtonClickListener implements View.OnClickListener {
		private ApplySuccessActivity activity;

		FloatingButtonClickListener(ApplySuccessActivity activity) {
			this.activity = activity;
		}

		/**
		 * If AdHelper.isKeyboardMissing is true, it delegates to
		 * previewDialog.handleFloatingBtnClick and stops the button animation; both returns end
		 * the same way. Otherwise it starts the theme manager activity in the theme package as a
		 * new task, passing this app's package name under an extra keyed by applyThemeClass.
		 */
		public final void onClick(View v) {
			if (AdHelper.isKeyboardMissing(this.activity)) {
				this.activity.previewDialog.handleFloatingBtnClick();
				if (this.activity.fabAnimator != null) {
					this.activity.fabAnimator.cancel();
					return;
				}
				return;
			}
			Intent intent = new Intent();
			intent.setClassName(this.activity.themePackage, this.activity.themeManagerClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(this.activity.applyThemeClass, this.activity.getPackageName());
			this.activity.startActivity(intent);
		}
	}

	/**
	 * Its a(a) shows bannerContainer, a() hides it, and b() changes no view. Each reports its own
	 * MobclickAgent event.
	 */
	static final class BannerAdListener implements d {
		private ApplySuccessActivity activity;

		BannerAdListener(ApplySuccessActivity activity) {
			this.activity = activity;
		}

		public final void a(a ad) {
			this.activity.bannerContainer.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this.activity, "fb_banner_ad_loaded");
		}

		public final void a() {
			this.activity.bannerContainer.setVisibility(View.GONE);
			MobclickAgent.onEvent(this.activity, "fb_banner_ad_load_error");
		}

		public final void b() {
			MobclickAgent.onEvent(this.activity, "fb_banner_ad_clicked");
		}
	}

	static final class NativeAdListener implements d {
		private ApplySuccessActivity activity;

		NativeAdListener(ApplySuccessActivity activity) {
			this.activity = activity;
		}

		public final void a(a ad) {
			// The identity check means only the activity's current facebookNativeAd triggers
			// rendering.
			if (this.activity.facebookNativeAd != null && this.activity.facebookNativeAd == ad) {
				MobclickAgent.onEvent(this.activity, "native_ad_loaded");
				ApplySuccessActivity.showNativeAd(this.activity);
			}
		}

		public final void a() {
			MobclickAgent.onEvent(this.activity, "native_ad_load_error");
		}

		public final void b() {
			MobclickAgent.onEvent(this.activity, "native_ad_clicked");
		}
	}

	static final class PingStartAdsListener implements PingStartLoader.LoadListener {
		private ApplySuccessActivity activity;

		PingStartAdsListener(ApplySuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onAdsLoaded(ArrayList<AdItem> ads) {
			// Ads are stored and shown only while pingStartLoader is set. A null list passed on
			// here hides the ad containers.
			if (this.activity.pingStartLoader != null) {
				this.activity.nativeAds = ads;
				ApplySuccessActivity.showPingStartAds(this.activity);
			}
		}
	}
}
