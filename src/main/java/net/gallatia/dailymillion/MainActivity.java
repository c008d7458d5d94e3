/*
 * Hosts the main screen: a tabbed ViewPager2 with a TabLayout, an options menu, ad managers and
 * Firebase setup. onCreate applies the font theme, registers the notification channel and network
 * callback, and seeds the interstitial manager from saved preferences or Remote Config values. It
 * then starts an asynchronous Remote Config fetch, and updateAdPrefs and updateDisclaimerPrefs
 * write its results into SharedPreferences. The options menu and the rewarded-ad dialog later read
 * those preferences, so menu visibility and prompt text depend on what the last successful fetch
 * stored. Menu actions reload the current tab's fragment or may restart the activity, and a back
 * press exits only when repeated within two seconds.
 */
package net.gallatia.dailymillion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import compat.NotificationChannelHelper;

import java.util.Arrays;

import org.json.JSONObject;

import app.analysis.AnalysisTabsFragment;
import app.analysis.AppSettings;
import app.analysis.AppPreferences;
import app.analysis.ChartTabFragment;
import app.analysis.DisplayHelper;
import app.analysis.DrawFragment;
import app.analysis.HistoryFragment;
import app.analysis.LatestResultsFragment;
import app.analysis.MainPagerAdapter;
import app.analysis.NetworkMonitor;
import app.analysis.RewardedAds;

public class MainActivity extends AppCompatActivity {
	private final static String TAG = MainActivity.class.getName();
	/**
	 * Read once when the activity is constructed, so a later change to AppSettings.debugEnabled
	 * does not affect this instance's logging.
	 */
	private final boolean debugEnabled = AppSettings.debugEnabled;
	/**
	 * Assigned in onCreate from MyApp; the options menu and the rewarded dialog read it, so they
	 * rely on onCreate having run first.
	 */
	private SharedPreferences prefs;
	/**
	 * Created in onCreate with limits from prefs, handed to the tab selection listener, then given
	 * new limits by updateAdPrefs after a fetch.
	 */
	private InterstitialManager interstitialManager;
	public FirebaseRemoteConfig remoteConfig;
	private RewardedAds rewardedManager;
	/**
	 * Set by the first back press and cleared two seconds later by a posted callback; a back press
	 * while it is true exits.
	 */
	private boolean backPressedOnce = false;
	/**
	 * The three tab arrays are parallel and indexed by pager position, so an entry must be added,
	 * removed or moved in all of them at once; TAB_TAGS also gives the names reloadFragment
	 * switches on and maps back to positions.
	 */
	private static final int[] TAB_TITLE_RES_IDS = {
			R.string.tab_latest,
			R.string.tab_history,
			R.string.tab_analysis,
			R.string.tab_chart,
			R.string.tab_draw
	};
	private static final String[] TAB_TAGS = {
			"LATEST",
			"HISTORY",
			"ANALYSIS",
			"CHART",
			"RANDOM"
	};
	private static final int[] TAB_ICON_RES_IDS = {
			R.drawable.ic_menu_latest,
			R.drawable.ic_menu_history,
			R.drawable.ic_menu_analysis,
			R.drawable.ic_menu_chart,
			R.drawable.ic_menu_random
	};
	private ActivityResultLauncher<Intent> settingsLauncher;
	/**
	 * Anchor view for the Snackbars shown by showMessage.
	 */
	private View contentView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (debugEnabled) Log.d(TAG, "onCreateOptionsMenu called");
		// Published through AppSettings before inflation, so any holder of that field sees this
		// same Menu object.
		AppSettings.menu = menu;
		getMenuInflater().inflate(R.menu.main, menu);
		// The advanced item shows only when all three hold: menuVisible is set, the advHistory
		// flag saved from Remote Config is true, and the user has not yet accepted advanced
		// features; every other case hides it.
		if (AppSettings.menuVisible) {
			if (prefs.getBoolean("advHistory", false)) {
				if (debugEnabled)
					Log.d(TAG,
							"getUserAcceptedAdvancedFeatures:" + AppPreferences.getInstance().isAdvancedAccepted());
				menu.findItem(R.id.action_advanced).setVisible(!AppPreferences.getInstance().isAdvancedAccepted());
			} else {
				menu.findItem(R.id.action_advanced).setVisible(false);
			}
		} else {
			menu.findItem(R.id.action_advanced).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_settings) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			// The result arrives in onSettingsResult, which may restart this activity.
			settingsLauncher.launch(settingsIntent);
			return true;
		} else if (itemId == R.id.action_refresh) {
			// Reloads whichever tab AppSettings.lotteryType names.
			reloadFragment(AppSettings.lotteryType);
		} else if (itemId == R.id.action_advanced) {
			showRewardedDialog();
		} else if (itemId == R.id.action_rating) {
			try {
				// Opens the store listing through the market scheme; with no app to handle it, the
				// catch shows a message instead of letting the exception escape.
				MainActivity.this
					.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));

			} catch (ActivityNotFoundException e) {
				if (debugEnabled)
					Log.d(TAG, "ActivityNotFoundException:" + e.getMessage());
				showMessage(getString(R.string.msg_playStoreNotInstalled));
			}
		} else if (itemId == R.id.action_privacy) {
			// Opens the privacy page in a viewer, with the app name as a query value.
			MainActivity.this
				.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://apps.developer.example/android/privacy/privacypolicy.php?app="
						+ getString(R.string.app_name))));
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		if (debugEnabled) Log.i(TAG, "onBackPressed--");
		// Second press within the window: let the default back handling finish the activity.
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.backPressedOnce = true;
		Toast.makeText(this, getString(R.string.msg_backtwice), Toast.LENGTH_SHORT).show();
		// Handler() binds to this thread's looper, the main thread here; after 2000 ms the flag
		// clears, so two presses more than two seconds apart each only show the toast.
		new Handler().postDelayed(
				() -> resetBackPressed(), 2000);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (debugEnabled)
			Log.d(TAG, "====================" + TAG + "====================");

		contentView = this.findViewById(android.R.id.content);

		// The style is applied before setContentView so the inflated views pick up the chosen font
		// style.
		getTheme().applyStyle(AppPreferences.getInstance().getFontStyle().getStyleResId(), true);

		setContentView(R.layout.activity_main);

		MyApp app = MyApp.getInstance();

		app.checkVersionAndLanguage();

		NetworkMonitor nm = new NetworkMonitor(app);
		nm.registerNetworkCallback();

		String sBallSize = AppPreferences.getInstance().getBallSize();
		// The saved ball size is pushed into DisplayHelper before any tab builds, so fragments
		// size their drawing from it.
		DisplayHelper.getInstance().setSizeSetting(sBallSize);

		if (debugEnabled)
			Log.d(TAG, "sBallSize:" + sBallSize);

		if (debugEnabled) app.logDeviceInfo(TAG);

		if (debugEnabled) {
			Log.d(TAG, "Creating the Channel again just in case "
					+ "the language has been changed");
		}

		// Notification channels exist only from API 26 (O); re-creating a channel with the same id
		// updates its name, so the label follows a language change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.fcm_channel_name);
			NotificationChannel channel = NotificationChannelHelper.createChannel(channelId, channelName,
					NotificationManager.IMPORTANCE_HIGH);
			channel.setVibrationPattern(new long[] { 100, 100, 200 });
			channel.enableVibration(true);
			channel.setShowBadge(true);
			channel.canShowBadge();

			// Create channel to show notifications.
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

		// prefs must be set here, before the reads below and before any menu callback uses it.
		prefs = app.getPreferences();
		remoteConfig = FirebaseRemoteConfig.getInstance();
		final FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

		if (debugEnabled) {
			configSettings.setMinimumFetchIntervalInSeconds(0);// fetch every time (dev only)
		} else {
			configSettings.setMinimumFetchIntervalInSeconds(3600);// fetch every 1 hour (release version only)
		}

		// Debug builds allow a fetch every time (interval 0); release builds reuse cached values
		// for up to 3600 seconds.
		remoteConfig.setConfigSettingsAsync(configSettings.build());
		remoteConfig
				.setDefaultsAsync(R.xml.remote_config_defaults);

		if (debugEnabled) {
			Log.d(TAG, "mFirebaseRemoteConfig.initCount:"
					+ remoteConfig.getString("initCount"));
			Log.d(TAG,
					"mFirebaseRemoteConfig.interstitial_ads:"
							+ remoteConfig.getString("interstitial_ads"));
		}

		// A value saved by a previous fetch wins, and Remote Config is only the fallback; either
		// can yield an empty string, which the checks below replace with "10" for the max and "0"
		// for the initial count.
		String sInitCount = prefs.getString("initCount",
				remoteConfig.getString(
						"initCount"));
		String sMaxRequest = prefs.getString("interstitial_ads",
				remoteConfig.getString(
						"interstitial_ads"));

		if (debugEnabled) {
			Log.d(TAG, "sInitCount:" + sInitCount);
			Log.d(TAG, "sMaxRequest:" + sMaxRequest);
		}

		if (sMaxRequest.equals("")) {
			sMaxRequest = "10";
		}

		if (sInitCount.equals("")) {
			sInitCount = "0";
		}

		// parseInt requires both strings to be decimal integers, e.g. "10" and "0" after the
		// empty-string defaults.
		interstitialManager = InterstitialManager.getInstance(app,
				Integer.parseInt(sMaxRequest), Integer.parseInt(sInitCount));
		// The fetch runs asynchronously and its listener fires later on the main thread, after
		// onCreate returns, so the tabs first build with the preferences already stored.
		remoteConfig.fetchAndActivate()
				.addOnCompleteListener(task -> {
							onRemoteConfigFetched(task);
						});

		rewardedManager = RewardedAds.getInstance(this);

		//noinspection RedundantSuppression
		@SuppressWarnings("deprecation")
		ViewPager2 viewPager = findViewById(R.id.view_pager);

        MainPagerAdapter viewPagerAdapter = new MainPagerAdapter(
				getSupportFragmentManager(), getLifecycle());

		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(viewPagerAdapter);

		AppSettings.viewPager = viewPager;

		try {
			// Reaches ViewPager2's internal RecyclerView by reflection and doubles its touch slop,
			// so a drag must travel twice as far before a swipe pages, e.g. a slop of 16 becomes
			// 32; any reflection failure leaves the default in place.
			java.lang.reflect.Field fRv = ViewPager2.class.getDeclaredField("mRecyclerView");
			fRv.setAccessible(true);
			androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) fRv
					.get(viewPager);
			java.lang.reflect.Field fTouchSlop = androidx.recyclerview.widget.RecyclerView.class
					.getDeclaredField("mTouchSlop");
			fTouchSlop.setAccessible(true);
			Object touchSlop = fTouchSlop.get(rv);
			if (touchSlop != null) {
				fTouchSlop.set(rv, ((int) touchSlop) * 2);
			}
		} catch (Exception unused) {
			// Do nothing
		}

		TabLayout tabLayout = findViewById(R.id.main_tabs);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
				tabLayout, viewPager, (tab, position) -> configureTab(tab, position));
		tabLayoutMediator.attach();

		tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, interstitialManager));

		// Matches the first tab, LATEST, which ViewPager2 shows at position zero on start.
		DisplayHelper.getInstance().setLotteryType("LATEST");

		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setLogo(R.drawable.actionbar_icon);
		}

		FirebaseMessaging.getInstance().subscribeToTopic(
				getString(R.string.fcm_topic));

		// Registered during onCreate, before the activity starts, as the Activity Result API
		// requires; the launcher therefore exists by the time the settings item can use it.
		settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				settingsResult -> onSettingsResult(settingsResult));

		setTitle(getString(R.string.app_name));
	}

	private void onRemoteConfigFetched(final Task task) {
		if (task.isSuccessful()) {

			// For fetchAndActivate the Boolean is true only when newly fetched values were
			// activated; false means the active config was already current.
			boolean updated = (Boolean) task.getResult();

			if (updated) {
				remoteConfig.activate();

				// Both JSON documents are read under keys taken from string resources; each is
				// parsed on its own, so a malformed one does not stop the other.
				String json = remoteConfig.getString(getString(R.string.remoteConfigName));

				updateAdPrefs(json);

				json = remoteConfig.getString(getString(R.string.remoteConfigStringRes));

				updateDisclaimerPrefs(json);

				// LatestResultsFragment redraws the disclaimer once on its next resume.
				AppSettings.remoteConfigUpdated = true;

			} else {
				if (debugEnabled)
					Log.d(TAG, "RemoteConfig: not updated");
			}
		} else {
			// Fetch failed.
			if (debugEnabled)
				Log.d(TAG, "RemoteConfig:Fetch failed");
		}
	}

	private void configureTab(TabLayout.Tab tab, int position) {
		// Position indexes all three arrays, so title, icon and tag always come from the same
		// entry.
		tab.setText(getResources().getString(TAB_TITLE_RES_IDS[position])).setIcon(TAB_ICON_RES_IDS[position]).setTag(TAB_TAGS[position]);
	}

	private void onSettingsResult(final ActivityResult settingsResult) {
		if (debugEnabled) Log.d(TAG, "resultCode:" + settingsResult.getResultCode());
		// Restart happens only on RESULT_OK with PrefChanged true; a missing extra reads as false
		// and the activity stays as is.
		if (settingsResult.getResultCode() == Activity.RESULT_OK) {
			if (settingsResult.getData() != null) {
				Intent data = settingsResult.getData();
				boolean PrefChanged = data.getBooleanExtra("PrefChanged", false);
				if (PrefChanged) {
					if (debugEnabled) Log.d(TAG, "Restarting everything..");
					Intent intent = getIntent();
					// finish then starting the same intent rebuilds the activity, so theme, ball
					// size and preferences are read again in onCreate.
					finish();
					startActivity(intent);
				}
			}
		} else {
			if (debugEnabled)
				Log.d(TAG, "Settings cancelled");
		}
	}

	private void reloadFragment(String lotteryType) {
		// The fragment tag is "f" plus the tab's index, e.g. HISTORY gives "f1", matching the tags
		// FragmentStateAdapter gives pages with default item ids; a type not in TAB_TAGS gives
		// "f-1", no fragment is found, and nothing reloads.
		String currentTag = "f" + Arrays.asList(TAB_TAGS).indexOf(
				AppSettings.lotteryType);
		if (debugEnabled) Log.d(TAG, "currentTag:" + currentTag);
		Fragment f = getSupportFragmentManager().findFragmentByTag(currentTag);
		if (f != null) {
			if (debugEnabled) Log.d(TAG, "reloading " + lotteryType);
			// Each case casts to the fragment class placed at that tab's position, so the
			// adapter's page order must match TAB_TAGS.
			switch (lotteryType) {
				case "LATEST":// LATEST
					((LatestResultsFragment) f).loadData();
					break;
				case "HISTORY":// HISTORY
					((HistoryFragment) f).loadHistory();
					break;
				case "ANALYSIS":// ANALYSIS
					((AnalysisTabsFragment) f).refreshCurrentTab();
					break;
				case "RANDOM":// RANDOM
					((DrawFragment) f).resetDrawState();
					break;
				case "CHART":// CHART
					((ChartTabFragment) f).reloadChart();
					break;
			}
		}
	}

	private void showRewardedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// This local contentView shadows the field and holds only the dialog layout.
		View contentView = getLayoutInflater().inflate(R.layout.ads_history_rewarded, null);
		TextView tvRewardedDesc = contentView.findViewById(R.id.tvRewardedDesc);

		// The defaults, 24 hours and a bonus of "200", apply until updateAdPrefs has stored
		// values.
		String sTimeoutHr = Long.toString(prefs.getLong("advTimeoutHr", 24));
		String sAdvBonus = prefs.getString("advBonus", "200");
		String sPrompt = prefs.getString(getString(R.string.historyRewardedPromptPref),
				getString(R.string.hist_adv_prompt));

		// The prompt is a format string: the first placeholder receives the bonus and the second
		// the timeout hours, so with the defaults "200" fills the first and "24" the second.
		tvRewardedDesc.setText(String.format(sPrompt, sAdvBonus, sTimeoutHr));

		builder.setView(contentView);

		builder.setTitle(getString(R.string.hist_adv_title))
				.setIcon(R.mipmap.ic_launcher)
				.setPositiveButton(getString(R.string.hist_adv_positive),
						(dialog, id) -> {
							// User clicked OK button
							onRewardedConfirm(dialog, id);

						})
				.setNegativeButton(getString(R.string.hist_adv_negative),
						(dialog, id) -> {
							// User cancelled the dialog
							onRewardedCancel(dialog, id);

						})
				.show();
	}

	private void onRewardedConfirm(DialogInterface dialog, int which) {
		// Shows the rewarded ad on this activity.
		rewardedManager.show(MainActivity.this);
	}

	/**
	 * Cancel needs no action here; AlertDialog dismisses itself when a button is pressed.
	 */
	private static void onRewardedCancel(DialogInterface dialog, int which) {
	}

	private void updateDisclaimerPrefs(String json) {

		try {
			if (debugEnabled)
				Log.d(TAG, "updateLanguageResourcePrefs:" + json);
			// All three keys are required: getString throws if any is missing, and because the
			// edits come after all reads, a failure leaves every stored value unchanged.
			JSONObject jObj = new JSONObject(json);
			String historyRewardedPrompt = jObj.getString("history_rewarded_prompt");
			String disclaimer = jObj.getString("mainscreen_disclaimer");
			String randomDisclaimer = jObj.getString("randomscreen_disclaimer");

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(getString(R.string.disclaimerPref), disclaimer);
			editor.putString(getString(R.string.randomDisclaimerPref), randomDisclaimer);
			editor.putString(getString(R.string.historyRewardedPromptPref),
					historyRewardedPrompt);
			editor.apply();
		} catch (Throwable e) {
			if (debugEnabled)
				Log.d(TAG, "ERROR:updateLanguageResourcePrefs:" + json + ":"
						+ e.getMessage());
		}
	}

	private void updateAdPrefs(String json) {
		try {
			if (debugEnabled)
				Log.d(TAG, "updatedSharedPrefs called");

			String sInitCount;
			String sLatestId;
			String sAnalysisId;
			String sHistoryId;

			// Every key below is required; a missing key or wrong type throws before apply, the
			// uncommitted editor is dropped, and neither prefs nor interstitialManager change.
			JSONObject jObj = new JSONObject(json);
			JSONObject jObjInter = jObj.getJSONObject("interstitialAds");
			sInitCount = jObjInter.getString("initCount");

			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:sInitCount:" + sInitCount);

			String sInterAds = jObjInter.getString("interstitial_ads");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:sInterstitialAds:" + sInterAds);

			JSONObject jObjAdvFeat = jObj.getJSONObject("advanced_features");

			String sAdvTimeoutHr = jObjAdvFeat.getString("adv_timeout_hr");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:sAdvTimeoutHr:" + sAdvTimeoutHr);

			String sAdvBonus = jObjAdvFeat.getString("adv_bonus");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:sAdvBonus:" + sAdvBonus);

			boolean bAdvHistory = jObjAdvFeat.getBoolean("adv_history");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:bAdvHistory:" + bAdvHistory);

			JSONObject jObjNativeAds = jObj.getJSONObject("nativeAds");
			boolean bLatest = jObjNativeAds.getBoolean("latest");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:bLatest:" + bLatest);

			boolean bDraw = jObjNativeAds.getBoolean("draw");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:bDraw:" + bDraw);

			JSONObject jObjOpenAds = jObj.getJSONObject("openAds");
			boolean bOpenAds = jObjOpenAds.getBoolean("OpenAdsEnable");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:bOpenAds:" + bOpenAds);

			JSONObject jObjId = jObj.getJSONObject("admob_banner_id");
			sLatestId = jObjId.getString("latest_id");
			if (debugEnabled) Log.d(TAG, "updatedSharedPrefs:sLatestId:" + sLatestId);

			sHistoryId = jObjId.getString("history_id");
			sAnalysisId = jObjId.getString("analysis_id");

			String sChartsId = jObjId.getString("charts_id");// chartId

			String sRandomId = jObjId.getString("random_id");// random_id

			String sNativeLatestId = jObjId.getString("native_latest_id");
			String sNativeRandomId = jObjId.getString("native_random_id");
			String sInterstitialId = jObjId.getString("interstitial_id");
			String sRewardedId = jObjId.getString("rewarded_id");
			String sOpenId = jObjId.getString("open_id");

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("initCount", sInitCount);
			editor.putString("interstitial_ads", sInterAds);
			editor.putBoolean("latest", bLatest);
			editor.putBoolean("draw", bDraw);
			editor.putBoolean("openAds", bOpenAds);
			// Stored as a long because showRewardedDialog reads it with getLong; a non-numeric
			// value throws here, still before anything is saved.
			editor.putLong("advTimeoutHr", Long.parseLong(sAdvTimeoutHr));
			editor.putString("advBonus", sAdvBonus);
			editor.putBoolean("advHistory", bAdvHistory);

			// Ad unit ids are stored under keys taken from string resources rather than literals.
			editor.putString(getString(R.string.latest_id), sLatestId);

			editor.putString(getString(R.string.history_id), sHistoryId);

			editor.putString(getString(R.string.analysis_id), sAnalysisId);

			editor.putString(getString(R.string.charts_id), sChartsId);

			editor.putString(getString(R.string.random_id), sRandomId);

			editor.putString(getString(R.string.rewarded_id), sRewardedId);

			editor.putString(getString(R.string.nativeLatest_id), sNativeLatestId);

			editor.putString(getString(R.string.nativeRandom_id), sNativeRandomId);

			editor.putString(getString(R.string.interstitial_id), sInterstitialId);

			editor.putString(getString(R.string.open_id), sOpenId);

			editor.apply();

			// commit writes synchronously and returns whether the write succeeded; the result is
			// only logged.
			boolean bSaved = editor.commit();

			if (debugEnabled)
				Log.d(TAG, "updatedSharedPrefs:commit:bSaved:" + bSaved);

			// The manager takes the new limits at once; these parses run after the prefs were
			// saved, so a non-numeric value leaves the new strings stored but the manager's limits
			// unchanged.
			interstitialManager.setMaxRequest(Integer.parseInt(sInterAds));
			interstitialManager.setCurRequest(Integer.parseInt(sInitCount));

			if (debugEnabled)
				Log.d(TAG, "updatedSharedPrefs:JSON:" + json);

		} catch (Throwable e) {
			if (debugEnabled)
				Log.d(TAG, "updatedSharedPrefs:" + json + ":" + e.getMessage());
		}
	}

	public void showMessage(String string) {
		// From API 30 (R) the message is a Snackbar on contentView; older versions show a Toast
		// with the application context.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Snackbar.make(contentView, string, Snackbar.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MyApp.getInstance(), string, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void resetBackPressed() {
		this.backPressedOnce = false;
	}
}
