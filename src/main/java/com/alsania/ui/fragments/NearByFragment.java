/*
 * Lists nearby users. Creating the view sets up the list and adapter and sends one request
 * carrying the device position. The reply reaches onResult through a main-thread handler, is
 * checked there, and replaces the contents of the users list that the adapter draws from. Until a
 * successful reply arrives, the list is empty and the empty view shows.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alsania.adapter.NearbyUserAdapter;
import com.alsania.domain.NearbyUser;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.jumei.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** People near the device's last known position (request 10056), shown in FindActivity; a cell opens the user's card. */
public class NearByFragment extends Fragment {
    /**
     * Owned here and handed to the adapter, which reads this same list; onResult refills it in
     * place.
     */
    private final List<NearbyUser> users = new ArrayList<>();
    private NearbyUserAdapter adapter;
    /**
     * Replies come as Messages, with what holding the request id and obj the response map. The
     * handler runs on the main looper, so onResult can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        onResult(msg.what, (HashMap<Object, Object>) msg.obj);
        return true;
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearby_fragment, container, false);
        ListView list = view.findViewById(R.id.lv_nearby);
        list.setEmptyView(view.findViewById(R.id.tv_nearby_empty));
        adapter = new NearbyUserAdapter(getActivity(), users);
        list.setAdapter(adapter);
        load();
        return view;
    }

    private void load() {
        // These stay 0,0 when no position can be read, and that is what gets sent.
        double longitude = 0, latitude = 0;
        try {
            LocationManager lm = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
            // The network fix is tried first and GPS only when that has none. Both are last known
            // values, so no location updates are requested.
            Location at = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (at == null) at = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (at != null) {
                longitude = at.getLongitude();
                latitude = at.getLatitude();
            }
        } catch (Exception e) {
            // no location permission or provider: the server answers for an unknown position
        }
        HashMap<Object, Object> map = new HashMap<>();
        map.put("type", 0);
        map.put("startIndex", 0);
        // Asks for the first 60 users from index 0; this screen requests no further pages.
        map.put("recordNum", 60);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        ((BaseActivity) requireActivity()).addTask(new ServiceTask(10056, map), requireActivity(), handler);
    }

    @SuppressWarnings("unchecked")
    private void onResult(int id, HashMap<Object, Object> map) {
        // Ignores replies to other requests, empty replies, and replies that arrive once the
        // fragment is no longer added to its activity.
        if (id != 10056 || map == null || !isAdded()) return;
        // Success means the status equals ApiConfig.channelFlag. Any other status shows the
        // server's message and leaves the current rows unchanged.
        if (!Integer.valueOf(ApiConfig.channelFlag).equals(map.get(ApiConfig.statusCodeKey))) {
            Utils.showToast((String) map.get(ApiConfig.messageKey));
            return;
        }
        // Cleared first, so a successful reply without users shows the empty view rather than
        // stale rows.
        users.clear();
        if (map.get("users") != null) users.addAll((List<NearbyUser>) map.get("users"));
        adapter.notifyDataSetChanged();
    }
}
