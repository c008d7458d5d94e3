/*
 * Binds the draw screen: a refresh layout, a switch, seven ball images and two ad containers,
 * eleven views in all, each one required. inflate builds R.layout.draw, and bind searches rootView
 * for each id in turn. bind stops at the first absent view and throws a NullPointerException with
 * its resource name. Otherwise it returns a binding whose fields are all non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.dailymillion.R;

/**
 * View binding for layout/draw.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class DrawBinding {
    private final LinearLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    /**
     * The SwitchCompat type is set by the assignment in bind, so a view of an unrelated class
     * under switch_view throws ClassCastException there.
     */
    public final SwitchCompat switchView;
    /**
     * Field names are offset from the ids: ballDefault holds imDrawBall1 and ballN holds
     * imDrawBall(N+1), so ball6 is imDrawBall7.
     */
    public final ImageView ballDefault;
    public final ImageView ball1;
    public final ImageView ball2;
    public final ImageView ball3;
    public final ImageView ball4;
    public final ImageView ball5;
    public final ImageView ball6;
    public final FrameLayout nativeAdContainer;
    public final FrameLayout bannerContainer;

    private DrawBinding(
            LinearLayout rootView,
            SwipeRefreshLayout swipeRefresh,
            SwitchCompat switchView,
            ImageView ballDefault,
            ImageView ball1,
            ImageView ball2,
            ImageView ball3,
            ImageView ball4,
            ImageView ball5,
            ImageView ball6,
            FrameLayout nativeAdContainer,
            FrameLayout bannerContainer) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.switchView = switchView;
        this.ballDefault = ballDefault;
        this.ball1 = ball1;
        this.ball2 = ball2;
        this.ball3 = ball3;
        this.ball4 = ball4;
        this.ball5 = ball5;
        this.ball6 = ball6;
        this.nativeAdContainer = nativeAdContainer;
        this.bannerContainer = bannerContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DrawBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false returns the draw layout's own root, and the optional addView puts it into
        // parent afterwards. parent may therefore be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.draw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DrawBinding bind(View rootView) {
        int id;
        // Each lookup sets id first; a break jumps past the return to the throw, carrying that id.
        missingId: {
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.switch_view;
            SwitchCompat switchView = rootView.findViewById(id);
            if (switchView == null) {
                break missingId;
            }

            // Example: if imDrawBall3 is missing, ballDefault and ball1 are found, the break comes
            // at ball2, and the message names imDrawBall3.
            id = R.id.imDrawBall1;
            ImageView ballDefault = rootView.findViewById(id);
            if (ballDefault == null) {
                break missingId;
            }

            id = R.id.imDrawBall2;
            ImageView ball1 = rootView.findViewById(id);
            if (ball1 == null) {
                break missingId;
            }

            id = R.id.imDrawBall3;
            ImageView ball2 = rootView.findViewById(id);
            if (ball2 == null) {
                break missingId;
            }

            id = R.id.imDrawBall4;
            ImageView ball3 = rootView.findViewById(id);
            if (ball3 == null) {
                break missingId;
            }

            id = R.id.imDrawBall5;
            ImageView ball4 = rootView.findViewById(id);
            if (ball4 == null) {
                break missingId;
            }

            id = R.id.imDrawBall6;
            ImageView ball5 = rootView.findViewById(id);
            if (ball5 == null) {
                break missingId;
            }

            id = R.id.imDrawBall7;
            ImageView ball6 = rootView.findViewById(id);
            if (ball6 == null) {
                break missingId;
            }

            id = R.id.native_ad_container;
            FrameLayout nativeAdContainer = rootView.findViewById(id);
            if (nativeAdContainer == null) {
                break missingId;
            }

            id = R.id.banner_container;
            FrameLayout bannerContainer = rootView.findViewById(id);
            if (bannerContainer == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only after every lookup has succeeded, so a missing
            // view is reported before a wrong root type.
            return new DrawBinding(
                    (LinearLayout) rootView,
                    swipeRefresh,
                    switchView,
                    ballDefault,
                    ball1,
                    ball2,
                    ball3,
                    ball4,
                    ball5,
                    ball6,
                    nativeAdContainer,
                    bannerContainer);
        }
        // getResourceName gives the full package:id/name of the view that broke the block, such as
        // banner_container when only the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
