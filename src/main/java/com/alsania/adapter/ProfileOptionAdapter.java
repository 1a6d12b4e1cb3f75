package com.alsania.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.jumei.ui.R;

import java.util.List;

/**
 * Rows of the profile picker. dataType picks the list shown: 1 the plain options, 2 provinces,
 * 3 cities, 4 districts. selectMode 0 marks rows that lead to a further step (an arrow), 1 a final pick.
 */
public class ProfileOptionAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> options;
    private final List<Province> provinces;
    private final List<City> cities;
    private final List<District> districts;
    private int dataType = 1;
    private int selectMode;

    public ProfileOptionAdapter(Activity activity, List<String> options, List<Province> provinces, List<City> cities, List<District> districts) {
        this.activity = activity;
        this.options = options;
        this.provinces = provinces;
        this.cities = cities;
        this.districts = districts;
    }

    /**
     * Doesn't notify. Call notifyDataSetChanged after switching lists, or the count and rows stay
     * stale.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Any dataType other than 2, 3 or 4 falls back to the plain options; a null list counts as
     * empty.
     */
    private List<?> items() {
        return dataType == 2 ? provinces : dataType == 3 ? cities : dataType == 4 ? districts : options;
    }

    @Override
    public int getCount() {
        return items() == null ? 0 : items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.profile_option_item, parent, false);
        Object item = getItem(position);
        // Places show their name; plain options show the string itself, and a null entry shows as
        // "null".
        String name = item instanceof Province ? ((Province) item).getName() : item instanceof City ? ((City) item).getName()
                : item instanceof District ? ((District) item).getName() : String.valueOf(item);
        ((TextView) row.findViewById(R.id.tv_profile_option)).setText(name);
        // Mode 0 shows the arrow; any other mode hides it, and GONE also frees its space.
        row.findViewById(R.id.tv_profile_option_arrow).setVisibility(selectMode == 0 ? View.VISIBLE : View.GONE);
        return row;
    }
}
