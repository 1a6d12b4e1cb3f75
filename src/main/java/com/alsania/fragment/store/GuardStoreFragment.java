/*
 * Shows a rights store. A label comes from VipStoreManager, and a grid of rights plus a background
 * image arrive asynchronously through loadRights.
 */
package com.alsania.fragment.store;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.adapter.StoreGridAdapter;
import com.alsania.domain.store.WandRight;
import com.alsania.fragment.BaseFragment;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.gift.VipStoreManager;
import com.alsania.view.MyGridVeiw;

import java.util.ArrayList;
import java.util.List;

public class GuardStoreFragment extends BaseFragment {
    private StoreGridAdapter adapter;
    private View blankView;

    @Override
    public void refreshData() {

    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_guard_store, null, false);
    }

    @Override
    protected void initViews() {
        VipStoreManager storeManager = new VipStoreManager();
        blankView = findViewById(R.id.v_blank);
        MyGridVeiw gridView = findViewById(R.id.gv_bottom_item);
        // The grid starts empty and is filled when the rights callback fires.
        adapter = new StoreGridAdapter(getContext(), new ArrayList<>());
        gridView.setAdapter(adapter);
        ((TextView) findViewById(R.id.tv_2)).setText(storeManager.buildGuardLabel(getContext()));
        storeManager.loadRights(new VipStoreManager.RightsCallback() {
            @Override
            public void onRightsLoaded(List<WandRight> rights, String backgroundUrl) {
                // Skips the update if the fragment is no longer attached when loading finishes.
                if (getContext() == null) {
                    return;
                }
                ImageLoaderHelper.loadImageToView(getContext(), backgroundUrl, blankView);
                adapter.setItems(rights);
                ((ScrollView) findViewById(R.id.sv_root)).scrollTo(0, 0);
            }
        });
    }
}
