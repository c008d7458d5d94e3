/*
 * Shows a simulated draw of six main balls and one special ball, each numbered 1 to 39. A switch
 * spins animated balls, and swipe-to-refresh redraws. onViewCreated sizes the balls, builds the
 * two static sets of 39 numbered ball drawables once, sets up the banner and the optional native
 * ad, and then calls resetDrawState. Turning the switch on starts random-frame animations on seven
 * image views. Turning it off stops them and shows a new sorted set of six distinct numbers plus a
 * special number not among them. The ads are paused, resumed and destroyed along with the
 * fragment.
 */
package app.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import databinding.DrawBinding;
import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class DrawFragment extends Fragment {
    private static final String TAG = DrawFragment.class.getName();
    /**
     * Read once, when the class is initialised, so later changes to AppSettings.debugEnabled do
     * not change logging here.
     */
    private static final boolean D = AppSettings.debugEnabled;

    /**
     * Static caches shared by every instance. imageA holds the 39 main-ball drawables and imageS
     * holds the 39 special ones, with number n at index n - 1. They are filled only while empty,
     * so they keep the font size of the first view that built them.
     */
    private static final ArrayList<BitmapDrawable> imageA = new ArrayList<>();
    private static final ArrayList<BitmapDrawable> imageS = new ArrayList<>();

    /**
     * Every ImageView that was given an animation, so that clearBallImages can strip their images
     * and backgrounds.
     */
    private final ArrayList<ImageView> balls_animation = new ArrayList<>();
    /**
     * The animations that the switch starts or stops.
     */
    private final ArrayList<AnimationDrawable> balls_spin = new ArrayList<>();
    private View v = null;
    /**
     * The parent passed to onCreateView; it is used only for layout params when the native ad view
     * is inflated.
     */
    private ViewGroup container;
    private int ballSize, fontSize;
    private MyApp app;
    private Activity act;
    private SharedPreferences shared_preferences;
    private AdView ad_view;
    private DrawBinding binding;
    private NativeAd mNativeAd;
    /**
     * Mirrors the switch's checked state, so resetDrawState knows whether it must turn the switch
     * off.
     */
    private boolean switch_on = false;

    static DrawFragment newInstance() {
        DrawFragment fragment = new DrawFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (D) Log.d(TAG, "====================" + TAG + "====================");
        if (D) Log.d(TAG, "onAttach");
        // act is cleared again in onDetach, and both ad loaders check it for null before using it.
        act = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getInstance();
        shared_preferences = app.getPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (D) Log.d(TAG, "onCreateView");

        // Create the root view
        binding = DrawBinding.inflate(inflater, container, false);
        // v is kept because createBallAnimation looks up the ball views through it.
        v = binding.getRoot();

        this.container = container;

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (D) Log.d(TAG, "onViewCreated");
        if (binding != null) {
            // The switch is unchecked before its listener is attached, so this setChecked call
            // does not trigger a draw.
            binding.swipeRefresh.setOnRefreshListener(this::refresh);
            binding.switchView.setChecked(false);
            binding.switchView.setOnCheckedChangeListener(this::onSwitchChanged);
        }

        DisplayHelper helper = DisplayHelper.getInstance();
        // The factor is the number of ball slots across the screen. It is shifted by the size
        // setting and then turned into a pixel size by calcBallSize.
        int factor = getResources().getInteger(R.integer.BallScaleFactor_Draw);
        factor = helper.adjustForSize(factor);

        ballSize = helper.calcBallSize(factor, false);

        // fontSize must be set before the caches below are built, because createBallDrawable reads
        // it.
        fontSize = (int) getResources().getDimension(R.dimen.BallFontSize);

        if (D) Log.d(TAG, "iDefaultBallSizeFactor" + getResources().getInteger(R.integer.BallScaleFactor_Draw));
        if (D) Log.d(TAG, "iBallSizeFactor:" + factor);
        if (D) Log.d(TAG, "iBallSize:" + ballSize);

        BallImages images = BallImages.getInstance();
        // Both sets paint numbers 1 to 39 onto a single base ball resource for their kind.
        if (imageA.isEmpty()) {
            int ref = images.getBallResource("A", "1");
            for (int i = 1; i <= 39; i++) {
                imageA.add(createBallDrawable(ref, Integer.toString(i)));
            }
        }
        if (imageS.isEmpty()) {
            int ref = images.getBallResource("S", "1");
            for (int i = 1; i <= 39; i++) {
                imageS.add(createBallDrawable(ref, Integer.toString(i)));
            }
        }

        if (binding != null) {
            // An ad_view left from an earlier view of this fragment is destroyed before a new
            // one replaces it.
            if (ad_view != null) {
                ad_view.destroy();
            }
            ad_view = new AdView(act);
            // The banner unit id comes from the saved preferences, with a string resource as the
            // fallback.
            String sBannerID = shared_preferences.getString(getString(R.string.random_id), getString(R.string.AdMob_latest_ID));
            if (D) Log.d(TAG, "sBannerID:random_id:" + sBannerID);
            ad_view.setAdUnitId(sBannerID);
            // Posting defers loading until after this method returns. loadBannerAd checks the
            // binding again in case the view was destroyed in the meantime.
            binding.bannerContainer.post(this::loadBannerAd);

            // A native ad is requested only when the "draw" preference is true; otherwise the
            // native container stays empty.
            boolean ads = app.getPreferences().getBoolean("draw", false);
            if (D) Log.d(TAG, "nativeAdsSP:bDraw:" + ads);

            if (ads) {
                final String sID = shared_preferences.getString(getString(R.string.nativeRandom_id), getString(R.string.AdMob_native_ID));
                binding.nativeAdContainer.post(() -> loadNativeAd(sID));
            }
        }
        // Runs last, once the binding, ball size and image caches exist, so the first draw appears
        // at once.
        resetDrawState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (D) Log.d(TAG, "onResume");
        // Swipe paging on the shared pager is switched on each time this page resumes.
        ViewPager2 viewPager = AppSettings.viewPager;
        if (viewPager != null) {
            viewPager.setUserInputEnabled(true);
        }
        // Pause and resume keep the banner's activity in step with the fragment.
        if (ad_view != null) {
            ad_view.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (D) Log.d(TAG, "onPause");
        if (ad_view != null) {
            ad_view.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (D) Log.d(TAG, "onDestroyView");
        // Only the views are released here. The AdView object lives on until onDestroy, or until
        // the next onViewCreated destroys and replaces it.
        if (ad_view != null) {
            ad_view.removeAllViews();
        }
        if (binding != null) {
            binding.bannerContainer.removeAllViews();
            binding.nativeAdContainer.removeAllViews();
            // loadBannerAd and showNativeAd check binding for null, so after this point they leave
            // the containers alone.
            binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (D) Log.d(TAG, "onDestroy");
        if (ad_view != null) {
            ad_view.destroy();
            ad_view = null;
        }
        // The native ad is destroyed only here, or in showNativeAd when a newer ad arrives.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (v != null) {
            v = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (D) Log.d(TAG, "onDetach");
        act = null;
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the switch starts spinning; unchecking it stops spinning and draws a new set of
        // numbers.
        switch_on = isChecked;
        setSpinning(isChecked, balls_spin);
    }

    public void resetDrawState() {
        // When the switch was on, setChecked(false) triggers onSwitchChanged. In either case the
        // method ends by creating new animations and calling setSpinning(false), so a reset always
        // leaves a new draw on screen with nothing spinning.
        if (switch_on) {
            if (binding != null) {
                binding.switchView.setChecked(false);
                switch_on = false;
            }
        }
        CreateBallViews(balls_spin);
        setSpinning(false, balls_spin);
    }

    private void setSpinning(boolean on, ArrayList<AnimationDrawable> images) {
        // Builds a new animation for each of the seven ball views, then starts every animation in
        // the list.
        if (on) {
            if (D) Log.d(TAG, "start clicked");
            CreateBallViews(images);
            for (AnimationDrawable image : images) {
                image.start();
            }
        } else {
            if (D) Log.d(TAG, "stop clicked");
            // Images and backgrounds are cleared both before and after the animations stop, so no
            // animation frame stays on screen.
            clearBallImages();
            for (AnimationDrawable image : images) {
                image.stop();
            }
            clearBallImages();
            // Draws six distinct sorted main numbers and then appends one special number not among
            // them. For example, [3, 11, 17, 22, 30, 38] with special 5 becomes [3, 11, 17, 22,
            // 30, 38, 5], the order showBalls expects.
            List<Integer> main = generateNumbers();
            Integer spec = pickUniqueNumber(main);
            main.add(spec);
            showBalls(main);
        }
    }

    private void loadBannerAd() {
        // This posted call can run after onDestroyView, when binding is null.
        if (binding == null) return;

        // Old children are removed first, so the container never holds more than one banner.
        binding.bannerContainer.removeAllViews();
        binding.bannerContainer.addView(ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size and the unit id must both be set on the AdView before loadAd is called.
        AdSize adSize = app.getAdSize();
        ad_view.setAdSize(adSize);

        ad_view.loadAd(adRequest);
    }

    private void loadNativeAd(String adUnitID) {
        // Without an activity or a unit id no loader can be built, so no request is made.
        if (act == null || adUnitID == null) return;
        if (D) Log.d(TAG, "sBannerID:nativeRandom_id:" + adUnitID);
        AdLoader.Builder builder = new AdLoader.Builder(act, adUnitID);
        // Each loaded ad is handed to showNativeAd.
        builder.forNativeAd(this::showNativeAd);
        // Video ads start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // The listener only logs loads and failures, so a failed load leaves the native container
        // as it was.
        AdLoader adLoader =
                builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                if (D)
                                    Log.d(TAG, "loadAdError:" + loadAdError.getCode());
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                if (D) Log.d(TAG, "onAdLoaded");
                            }
                        })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The previous ad is always destroyed first. If the fragment is detached, the new ad is
     * destroyed too, neither stored nor shown.
     */
    private void showNativeAd(NativeAd ad) {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (act == null) {
            ad.destroy();
            return;
        }
        mNativeAd = ad;
        // The ad view is inflated with the layout params of container but is not attached. It is
        // added to nativeAdContainer only while the binding still exists.
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAdView adView = null;
        if (inflater != null && act != null) {
            adView = (NativeAdView) inflater.inflate(R.layout.ads_native_draw_layout, container, false);
            populateNativeAdView(mNativeAd, adView);

            // If the view has already been destroyed, the ad is still kept in mNativeAd but not
            // shown, and onDestroy releases it.
            if (binding != null) {
                binding.nativeAdContainer.removeAllViews();
                binding.nativeAdContainer.addView(adView);
            }
        }
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Images that the SDK puts into the MediaView get adjustViewBounds, so they keep their
        // aspect ratio.
        final MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View p1, View p2) {
                    }
                });
        // Each asset view is registered with the NativeAdView so the SDK can track it. The layout
        // must contain every one of these ids, because requireNonNull below throws on any one that
        // is missing.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        // A missing body is made INVISIBLE and keeps its space, while the other missing assets
        // below are set to GONE and collapse.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView()))
                    .setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getPriceView()))
                    .setText(nativeAd.getPrice());
            adView.getPriceView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getStoreView()))
                    .setText(nativeAd.getStore());
            adView.getStoreView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Without media content the media view is hidden. With it, the content is shown, and for
        // video a lifecycle callback is attached that only defers to the base class.
        final MediaContent mediaContent = nativeAd.getMediaContent();

        if (mediaContent != null) {
            Objects.requireNonNull(adView.getMediaView()).setMediaContent(mediaContent);

            final VideoController vc = mediaContent.getVideoController();

            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
            }
        } else {
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.GONE);
        }
    }

    public BitmapDrawable createBallDrawable(int ref, String number) {
        // decodeResource may return an immutable bitmap, so it is copied into a mutable ARGB_8888
        // bitmap that a Canvas can draw on.
        Bitmap ballB = BitmapFactory.decodeResource(getResources(), ref).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        // A negative fontSize makes the text size follow the bitmap at half its smaller side. For
        // example, a 120 by 130 bitmap gives min(120, 130) / 2 = 60.
        if (fontSize < 0) {
            paint.setTextSize(Math.min(ballB.getWidth(), ballB.getHeight()) / 2);
        } else {
            paint.setTextSize(fontSize);
        }

        Canvas canvasB = new Canvas(ballB);
        int width = ballB.getWidth();
        int height = ballB.getHeight();
        float cx = width / 2.0f;
        float cy = height / 2.0f;
        //Draw number
        float posy1 = cy - (paint.descent() + paint.ascent()) / 2.0f;
        canvasB.drawText(number, cx, posy1, paint);

        return new BitmapDrawable(getResources(), ballB);
    }

    private List<Integer> generateNumbers() {
        // nextInt(39) gives 0 to 38, so adding one gives 1 to 39. A repeated value is redrawn
        // until it is new, so the list ends with six distinct values, sorted ascending before it
        // is returned.
        Random random = new Random();
        List<Integer> number = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            Integer number_rand;
            do {
                number_rand = random.nextInt(39) + 1;
            } while (number.contains(number_rand));
            number.add(number_rand);
        }
        Collections.sort(number);
        return number;
    }

    /**
     * Loops until it finds a value from 1 to 39 that is not in numbers, so it ends only if the
     * list lacks at least one such value. With six entries there are 33 candidates.
     */
    private Integer pickUniqueNumber(List<Integer> numbers) {
        Random random = new Random();
        Integer number_rand;

        do {
            number_rand = random.nextInt(39) + 1;
        } while (numbers.contains(number_rand));

        return number_rand;
    }

    private void refresh() {
        // Called by swipe-to-refresh; the refresh indicator is hidden once the new draw is shown.
        resetDrawState();
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Appends seven animations in view order, and only the seventh uses special-ball frames.
     */
    private void CreateBallViews(ArrayList<AnimationDrawable> images) {
        images.add(createBallAnimation(R.id.imDrawBall1, false));
        images.add(createBallAnimation(R.id.imDrawBall2, false));
        images.add(createBallAnimation(R.id.imDrawBall3, false));
        images.add(createBallAnimation(R.id.imDrawBall4, false));
        images.add(createBallAnimation(R.id.imDrawBall5, false));
        images.add(createBallAnimation(R.id.imDrawBall6, false));
        images.add(createBallAnimation(R.id.imDrawBall7, true));
    }

    /**
     * viewId is a ball view's id. The animation has 10 random frames of 100 ms each, so it loops once
     * per second, and frames may repeat. The image drawable is cleared so the background animation
     * shows.
     */
    private AnimationDrawable createBallAnimation(int viewId, boolean special) {
        AnimationDrawable animImage = new AnimationDrawable();
        ImageView imageview = v.findViewById(viewId);
        imageview.setImageDrawable(null);
        imageview.setImageResource(0);

        for (int i = 0; i < 10; i++) {
            Drawable picture;
            if (!special) {
                // randomBallNumber returns 1 to 39, so subtracting one gives a valid index into
                // the 39-entry caches.
                picture = imageA.get(randomBallNumber() - 1);
            } else {
                picture = imageS.get(randomBallNumber() - 1);
            }
            int duration = 100;
            animImage.addFrame(picture, duration);
        }

        imageview.setBackground(animImage);
        balls_animation.add(imageview);

        // The background read back here is the same AnimationDrawable that was just set.
        // setOneShot(false) makes it loop until it is stopped.
        AnimationDrawable frameAnimation = (AnimationDrawable) imageview.getBackground();
        frameAnimation.setOneShot(false);
        return frameAnimation;
    }

    private void clearBallImages() {
        for (ImageView i : balls_animation) {
            i.setImageDrawable(null);
            i.setImageResource(0);
            i.setBackground(null);
        }
    }

    /**
     * 1 to 6 map to ball1 to ball6, while 0 and any other value map to ballDefault.
     */
    private ImageView getBallView(int num) {
        ImageView imagebase;
        switch (num) {
            case 1:
                imagebase = binding.ball1;
                break;
            case 2:
                imagebase = binding.ball2;
                break;
            case 3:
                imagebase = binding.ball3;
                break;
            case 4:
                imagebase = binding.ball4;
                break;
            case 5:
                imagebase = binding.ball5;
                break;
            case 6:
                imagebase = binding.ball6;
                break;
            default:
                imagebase = binding.ballDefault;
                break;
        }
        return imagebase;
    }

    private int randomBallNumber() {
        Random random = new Random();
        return random.nextInt(39) + 1;
    }

    private void showBalls(List<Integer> ballsNum) {
        Resources rsrc = getResources();
        int space = (int) rsrc.getDimension(R.dimen.BallSpacing);
        int image_size = ballSize;

        // index starts at 0, so the first number goes to ballDefault and the next five go to ball1
        // to ball5. The seventh, the special number, goes to ball6 with an imageS drawable.
        int index = 0;
        // One LayoutParams object is shared by every ball view: a ballSize square with BallSpacing
        // on the left and right.
        TableRow.LayoutParams layout_params = new TableRow.LayoutParams(image_size, image_size);
        layout_params.setMargins(space, 0, space, 0);
        for (int number : ballsNum) {
            ImageView imagebase = getBallView(index);
            if (index < 6) {
                // number - 1 is used as the cache index, so every number must be from 1 to 39.
                imagebase.setImageDrawable(imageA.get(number - 1));
            } else {
                imagebase.setImageDrawable(imageS.get(number - 1));
            }
            imagebase.setAdjustViewBounds(true);
            imagebase.setLayoutParams(layout_params);
            index++;
        }
    }
}
