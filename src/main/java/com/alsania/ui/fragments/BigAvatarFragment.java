/*
 * Shows one photo in a title-less dialog, first as the small image from the item's url and then as
 * the large image from its big url once that arrives. Both images load through the same
 * ImageLoader. The listener swaps the views over only when a large bitmap actually comes back.
 * newInstance must be used to create the fragment, because onCreate reads the item back from the
 * arguments it sets and onCreateView needs that item. A single tap on the large image dismisses
 * the dialog.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

public class BigAvatarFragment extends DialogFragment implements ImageViewTouch.OnImageViewTouchSingleTapListener {

    private AlbumItem photo;
    private ImageViewTouch bigPhoto;
    private NetworkImageView smallPhoto;
    private ImageLoader imageLoader;
    private TextView tipText;

    /**
     * Stores the item under the "photo" key, which onCreate reads back with the same key.
     */
    public static BigAvatarFragment newInstance(AlbumItem photo) {
        BigAvatarFragment f = new BigAvatarFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        f.setArguments(args);
        return f;
    }

    private void loadSmallPhoto() {
        if (photo != null && photo.getUrl() != null)
            smallPhoto.setImageUrl(photo.getUrl(), imageLoader);

    }

    private void loadBigPhoto() {
        if (photo != null && photo.getBigUrl() != null) {
            bigPhoto.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
        }
    }
    /**
     * Runs when the large image finishes loading; it hides the small image and tip text only once
     * a real bitmap exists.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // A response without a bitmap is ignored, so the small photo and tip text stay on
            // screen until a bitmap or an error arrives.
            if (response.getBitmap() == null) {
                return;
            }
            bigPhoto.setImageBitmap(response.getBitmap());
            Animation myAlphaAnimation = AnimationUtils.loadAnimation(ShowSelfApp.getInstance(), R.anim.scale);
            bigPhoto.startAnimation(myAlphaAnimation);
            tipText.setVisibility(View.GONE);
            smallPhoto.setVisibility(View.GONE);
            bigPhoto.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure only the tip text changes, so the small photo remains as the visible
            // fallback.
            tipText.setText(R.string.big_img_load_fail);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(getActivity());
        // Assumes the arguments exist, which holds only for instances built by newInstance.
        photo = (AlbumItem) getArguments().getSerializable("photo");
        // 无标题
        setStyle(R.style.dialog1, android.R.style.Theme_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bigphoto, null, false);
        bigPhoto = (ImageViewTouch) root.findViewById(R.id.iv_big_photo);
        smallPhoto = (NetworkImageView) root.findViewById(R.id.iv_small_photo);
        tipText = (TextView) root.findViewById(R.id.tv_big_photo);
        // Routes single taps to onSingleTapConfirmed, which closes the dialog.
        bigPhoto.setSingleTapListener(this);
        // The small image is requested first so there is something to show while the large one
        // downloads.
        loadSmallPhoto();
        loadBigPhoto();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bitmaps held by both views when the fragment is destroyed.
        bigPhoto.setImageBitmap(null);
        smallPhoto.setImageBitmap(null);
    }

    @Override
    public void onSingleTapConfirmed() {
        dismiss();
    }

}
