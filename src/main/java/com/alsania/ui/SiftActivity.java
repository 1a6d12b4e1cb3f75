/*
 * Filter screen for choosing a gender and an area. onCreate reads the area name, the gender
 * (default 2) and the area id from the Intent, and init binds the buttons, shows the area name and
 * marks the current gender. After init, the list gets a SiftAdapter over the cached areas, and the
 * adapter is given the selected-area TextView and this activity. setAreaId and setAreaName update
 * the values that are returned. The right button returns area id, gender and area name with result
 * code 333, and the left button closes without setting a result.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.SiftAdapter;
import com.alsania.domain.AreaInfo;

import java.util.List;

public class SiftActivity extends BaseActivity {
    Button leftButton;
    Button rightButton;
    /**
     * 男
     */
    private Button maleButton;
    /**
     * 女
     */
    private Button femaleButton;
    /**
     * 展示选择的区域
     */
    private TextView citySelectedView;
    /**
     * 城市列表
     */
    private ListView cityList;
    /**
     * 城市适配器
     */
    private SiftAdapter cityAdapter;
    /**
     * 区域列表数据
     */
    private List<AreaInfo> cities;
    /**
     * 点击监听
     */
    private SiftClickListener clickListener;
    /**
     * 区域Id
     */
    private int areaId;
    /**
     * 性别
     */
    private int gender;
    /**
     * 区域名称
     */
    private String areaName;

    /**
     * Stored only in the field; it reaches the caller only when the right button is pressed.
     */
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        this.leftButton = (Button) findViewById(R.id.btn_board_left);
        this.rightButton = (Button) findViewById(R.id.btn_board_right);
        this.maleButton = (Button) findViewById(R.id.btn_register_gender_man);
        this.femaleButton = (Button) findViewById(R.id.btn_register_gender_woman);
        this.citySelectedView = (TextView) findViewById(R.id.tv_city_selected);
        this.cityList = (ListView) findViewById(R.id.lv_city_list);
        this.clickListener = new SiftClickListener();
        this.leftButton.setOnClickListener(clickListener);
        this.maleButton.setOnClickListener(clickListener);
        this.femaleButton.setOnClickListener(clickListener);
        this.rightButton.setOnClickListener(clickListener);
        // String concatenation turns a missing area_name extra into "(null)".
        this.citySelectedView.setText("(" + areaName + ")");
        // Any gender other than 1 or 2 leaves both buttons in their layout state.
        if (gender == 1) {
            this.maleButton.setSelected(true);
            this.femaleButton.setSelected(false);
        } else if (gender == 2) {
            this.maleButton.setSelected(false);
            this.femaleButton.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_sift);
        areaName = this.getIntent().getStringExtra("area_name");
        gender = this.getIntent().getIntExtra("gender", 2);
        areaId = this.getIntent().getIntExtra("area_id", 0);
        // init must run before the adapter is built, because it finds cityList and
        // citySelectedView.
        init();
        cities = AreaCache.getAreas();
        cityAdapter = new SiftAdapter(cities, citySelectedView, this);
        cityList.setAdapter(cityAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class SiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // There is no break here: after the result is set, control falls through to
                // finish() below.
                case R.id.btn_board_right:
                    Intent intent = new Intent();
                    intent.putExtra("area_id", areaId);
                    intent.putExtra("gender", gender);
                    intent.putExtra("area_name", areaName);
                    // 333 is the result code carrying the filter. The left button finishes without
                    // setResult, so the caller sees the default canceled result.
                    setResult(333, intent);
                case R.id.btn_board_left:
                    finish();
                    break;
                case R.id.btn_register_gender_man:
                    maleButton.setSelected(true);
                    femaleButton.setSelected(false);
                    // The choice stays local until the right button returns it; leaving with the
                    // left button discards it.
                    gender = 1;
                    break;
                case R.id.btn_register_gender_woman:
                    maleButton.setSelected(false);
                    femaleButton.setSelected(true);
                    gender = 2;
                    break;
                default:
                    break;
            }
        }
    }
}
