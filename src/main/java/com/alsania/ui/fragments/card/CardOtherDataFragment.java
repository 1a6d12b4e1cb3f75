/*
 * Shows another user's profile details, such as nickname, ID, city, signature and personal stats,
 * from a UserPageInfo, and copies the user ID to the clipboard when tapped. onCreate reads the id
 * and info from the arguments, and initViews binds the TextViews, installs the copy listener and
 * fills them. setUserInfo can later swap in new data and refill the same views. While no info is
 * set, both filling and copying do nothing.
 */
package com.alsania.ui.fragments.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.EmojiUtils;
import com.alsania.utils.Utils;

import java.io.Serializable;

/**
 *  个人卡片里面切换的其他资料
 */
public class CardOtherDataFragment extends BaseFragment {

    private BaseActivity activity; //上下文
    private Context context;

    private TextView nicknameText;
    private TextView copyIdText;
    private TextView idText;
    private TextView cityText;
    private TextView signatureText;

    private TextView maritalStatusText;
    private TextView heightText;
    private TextView weightText;
    private TextView sanweiText;
    private TextView bloodTypeText;
    private TextView hobbyText;

    private int userId;
    private UserPageInfo userInfo;

    /**
     * The keys "id" and "pageInfo" must match the ones read in onCreate.
     */
    public static CardOtherDataFragment newInstance(int id, UserPageInfo userInfo) {
        CardOtherDataFragment f = new CardOtherDataFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putSerializable("pageInfo", userInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_card_other_data, null);
    }

    @Override
    protected void initViews() {
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        copyIdText = (TextView) findViewById(R.id.tv_copy_id);
        idText = (TextView) findViewById(R.id.tv_id);
        cityText = (TextView) findViewById(R.id.tv_city);
        signatureText = (TextView) findViewById(R.id.tv_shuoshuo);

        maritalStatusText = (TextView) findViewById(R.id.tv_marital_status);
        heightText = (TextView) findViewById(R.id.tv_height);
        weightText = (TextView) findViewById(R.id.tv_weight);
        sanweiText = (TextView) findViewById(R.id.tv_sanwei);
        bloodTypeText = (TextView) findViewById(R.id.tv_blood_type);
        hobbyText = (TextView) findViewById(R.id.tv_hobby);
        setCopyListener();
        fillViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        userId = getArguments().getInt("id");
        Serializable serializable = getArguments().getSerializable("pageInfo");
        // If the argument is missing or of another type, userInfo stays null, so fillViews and the
        // copy action do nothing until setUserInfo supplies data.
        if (serializable instanceof UserPageInfo) {
            userInfo = (UserPageInfo) serializable;
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Call this only after initViews has bound the views, since fillViews writes to them directly.
     */
    public void setUserInfo(int userId, UserPageInfo userInfo) {
        this.userId = userId;
        this.userInfo = userInfo;
        fillViews();
    }

    private void fillViews() {
        if(userInfo == null){
            return;
        }
        nicknameText.setText(userInfo.getNickname());
        // The ID field and the copy button both use userId. The clipboard copy reads the same
        // value, so the two stay consistent.
        idText.setText( String.valueOf(userId));
        // If the city code has no known name, the raw city string from the profile is shown
        // instead.
        String cityName = Utils.getCityNameByCode(userInfo.getCityCode());
        if (cityName==null){
            cityText.setText(userInfo.getCity());
        }else {
            cityText.setText(cityName);
        }
        // The signature text goes through emoji replacement before it is displayed.
        signatureText.setText(com.alsania.utils.EmojiUtils.getInstance().replaceEmoji(userInfo.getIntro()));

        maritalStatusText.setText(userInfo.getAffectiveStatus());
        // A zero value shows as empty text; a height of 170 shows as "170cm", and weight works the
        // same way with "kg".
        heightText.setText(userInfo.getHeight()==0?"":userInfo.getHeight() + "cm");
        weightText.setText(userInfo.getWeight()==0?"":userInfo.getWeight() + "kg");
        sanweiText.setText(userInfo.getMeasurements());
        bloodTypeText.setText(userInfo.getBloodType());
        hobbyText.setText(userInfo.getInterest());
        maritalStatusText.setText(userInfo.getAffectiveStatus());
    }

    /**
     * 设置ID点击复制
     */
    private void setCopyListener(){
        copyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy does nothing until user info is present, even though userId is already
                // set from the arguments.
                if(userInfo==null){
                    return;
                }
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(context.CLIPBOARD_SERVICE);
                // Prefixing with "" turns the int user ID into its text form.
                ClipData mClipData = ClipData.newPlainText("text",""+userId);
                cm.setPrimaryClip(mClipData);
                // A toast confirms the copy using the copy_id string.
                Utils.showToast(R.string.copy_id);
            }
        });
    }

}
