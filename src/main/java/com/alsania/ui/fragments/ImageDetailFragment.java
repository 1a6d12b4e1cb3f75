/*
 * Shows one photo as a page inside the ViewPager of PhotoScrollActivity, built from a copy of a
 * bundle holding the photo, its type, fuid, gender and page index. Each page shows the small image
 * first and then the large one. When the large image loads it may call
 * GiftProvider.updateChatState, which happens only for the page that is current when its view is
 * built and whose photo type is neither 1 nor 4. Each page registers itself as the pager's
 * page-change listener, so the most recently built page receives page changes. It then updates the
 * activity's current index, photoView and counts. A single tap toggles the activity's navigation.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.UserInfo;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

public class ImageDetailFragment extends Fragment implements
        ViewPager.OnPageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

    private PhotoScrollActivity activity;
    private AlbumItem photo;
    private LoginPrefs helper;
    private ImageViewTouch bigPhoto;
    private NetworkImageView smallPhoto;
    private ImageLoader imageLoader;
    private int index;
    private int position;
    private GiftProvider provider;
    private TextView tipText;
    private int photoType;
    private int fuid;
    private boolean reportEnabled;
    private int gender;
    private UserInfo currentUser;

    /**
     * Builds the arguments from a copy of the caller's bundle, so later changes to that bundle's
     * own mappings do not reach this fragment.
     */
    public static ImageDetailFragment newInstance(Bundle bundle) {
        Bundle args = new Bundle(bundle);
        ImageDetailFragment f = new ImageDetailFragment();
        f.setArguments(args);
        return f;
    }

    private void loadSmallPhoto() {
        if (photo != null && photo.getUrl() != null)
            smallPhoto.setImageUrl(photo.getUrl(), imageLoader);
    }

    /**
     * The values are kept in fields because the image listener reads them only when the large
     * image arrives.
     */
    private void loadBigPhoto(int position, boolean reportEnabled) {
        this.position = position;
        this.reportEnabled = reportEnabled;
        if (photo != null && photo.getBigUrl() != null)
            bigPhoto.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
    }

    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() == null)
                return;
            bigPhoto.setImageBitmap(response.getBitmap());
            Animation myAlphaAnimation = AnimationUtils.loadAnimation(
                    ShowSelfApp.getInstance(), R.anim.scale);
            bigPhoto.startAnimation(myAlphaAnimation);
            tipText.setVisibility(View.GONE);
            smallPhoto.setVisibility(View.GONE);
            bigPhoto.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Reports only when loadBigPhoto was called with the flag set, passing the stored
            // value and the photo's uid.
            if (reportEnabled)
                provider.updateChatState(position, photo.getUid(), 2 + "");
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            tipText.setText(R.string.big_img_load_fail);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments photo stays null and no image is requested.
        if (args != null) {
            photo = (AlbumItem) args.getSerializable("photo");
            photoType = args.getInt("photoType");
            fuid = args.getInt("fuid");
            gender = args.getInt("gender");
            index = args.getInt("index");
        }
        activity = (PhotoScrollActivity) getActivity();
        imageLoader = ImageLoader.getInstance(activity);
        provider = GiftProvider.getInstance();
        currentUser = PrefsUtils.loadLoginInfo(getActivity());
        helper = LoginPrefs.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bigphoto, null);
        bigPhoto = (ImageViewTouch) root.findViewById(R.id.iv_big_photo);
        smallPhoto = (NetworkImageView) root.findViewById(R.id.iv_small_photo);
        tipText = (TextView) root.findViewById(R.id.tv_big_photo);
        bigPhoto.setSingleTapListener(this);
        // Assumes the container is the ViewPager; the single-listener setter replaces whichever
        // page registered before.
        ViewPager viewPager = (ViewPager) container;
        viewPager.setOnPageChangeListener(this);
        // Only the current page with a photo type other than 1 or 4 reports the view
        boolean update = true;
        // For example, with index 3, the current item 3 and photoType 2, update becomes false and
        // the load reports. Pages that are not current never report.
        if (index == viewPager.getCurrentItem()) {
            update = photoType == 1 || photoType == 4;
        }
        if (!update) {
            loadSmallPhoto();
            loadBigPhoto(currentUser.getUserId(), true);
        } else {
            loadSmallPhoto();
            loadBigPhoto(currentUser.getUserId(), false);
        }
        // If this photo sits at the activity's current index, its zoomable view becomes the
        // activity's photoView.
        int idx = activity.photos.indexOf(photo);
        if (idx == activity.currentIndex)
            activity.photoView = bigPhoto;

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("Fragment", "onDestroy");
        // Drops the bitmaps held by both views when the page fragment is destroyed.
        bigPhoto.setImageBitmap(null);
        smallPhoto.setImageBitmap(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.error("Fragment", "onLowMemory");
        // Asks the runtime for a garbage collection when the system reports low memory.
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on whichever page registered last, which sets photoView only when its own photo is
        // at the newly selected position.
        int idx = activity.photos.indexOf(photo);
        if (idx == position)
            activity.photoView = bigPhoto;
        // The index and counts are updated on every selection, whichever fragment receives it.
        activity.currentIndex = position;
        activity.checkCurrentPhoto();
        activity.refreshCounts();
        activity.updateCounts();
    }

    @Override
    public void onSingleTapConfirmed() {
        // A single tap on the large image shows or hides the activity's navigation.
        activity.toggleNavigation();
    }
}
