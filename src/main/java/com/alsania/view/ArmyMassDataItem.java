/*
 * A list row that bind fills from an ArmyMassListBean according to its type: 1 shows an invitation
 * with avatar and action button, 2 a fixed status text, 3 a free message. Two pairs of text views
 * share the row; type 1 uses nameView and dataView, types 2 and 3 use nameView2 and dataView2, and
 * the unused pair is made INVISIBLE so it keeps its space. Texts are built as small HTML strings
 * with font colors and rendered with Html.fromHtml.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.utils.DateUtils;
import com.alsania.utils.Utils;

/**
 * 军团集结数据项自定义View
 */
public class ArmyMassDataItem extends RelativeLayout {
    private TextView nameView;
    private TextView nameView2;
    private TextView dataView;
    private TextView dataView2;
    private TextView massView;
    private ImageView tipView;
    private TextView stateTimeView;
    private ImageView typeView;
    /**
     * The context from the constructor, used for string resources.
     */
    private Context context;

    public ArmyMassDataItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArmyMassDataItem(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot true makes the layout's children direct children of this view, which the
        // lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.army_mass_data_layout,
                this, true);
        // 集结地点信息
        nameView = (TextView) findViewById(R.id.tv_army_mass_name);
        nameView2 = (TextView) findViewById(R.id.tv_army_mass_name2);
        // 发起集结数据信息
        dataView = (TextView) findViewById(R.id.tv_army_mass_data);
        dataView2 = (TextView) findViewById(R.id.tv_army_mass_data2);
        // 集结按钮
        massView = (TextView) findViewById(R.id.tv_army_mass);
        // 头像
        tipView = (ImageView) findViewById(R.id.iv_army_mass_tip);
        typeView = (ImageView) findViewById(R.id.iv_army_mass_type);
        // 集结时间
        stateTimeView = (TextView) findViewById(R.id.tv_army_state_time);
    }

    /**
     * Bind the data to View
     *
     * @param bean Mass data
     */
    public void bind(ArmyMassListBean bean, OnClickListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance(getContext());
        String nickName = bean.getNickName();// 集结所在房间的昵称
        String managerNickName = bean.getManagerNickName();// 发起集结军团长昵称
        String inviteInfo = "";// Html获取资源拼成的发起集结信息
        String dataInfo = "";// 当前集结信息;

        // The date label is set for every type. Types other than 1, 2 and 3 change nothing else
        // and leave the views as an earlier bind left them.
        stateTimeView.setText(DateUtils.formatMonthDayTime(bean.getMassDate()));
        // 接收到发起集结
        if (bean.getType() == 1) {
            dataInfo = " <font color=\"#414141\">" + managerNickName
                    + context.getResources().getString(R.string.army_mass_send_mass) + "</font>";
            // Renders as the assemble-at string and nickname in grey, then the room id in
            // parentheses in orange, such as (1001).
            inviteInfo = "<font color=\"#8c8c8c\">"
                    + context.getResources().getString(R.string.army_assemble_at) + nickName
                    + "</font>" + "<font color=\"#ff8a00\">" + "(" + bean.getRoomId() + ")" + "</font>";
            // The avatar is loaded through AvatarImageListener, which rounds it before display.
            imageLoader.displayShowImage(bean.getAvatar(), tipView, new AvatarImageListener(tipView));
            massView.setVisibility(VISIBLE);
            nameView.setVisibility(VISIBLE);
            nameView2.setVisibility(INVISIBLE);

            dataView.setVisibility(VISIBLE);
            dataView2.setVisibility(INVISIBLE);
            dataView.setText(Html.fromHtml(dataInfo));
            nameView.setText(Html.fromHtml(inviteInfo));
            // The bean is stored as the button's tag, so a click listener shared by many rows can
            // tell through getTag which row was pressed.
            massView.setTag(bean);
            massView.setOnClickListener(listener);
            typeView.setVisibility(GONE);
            tipView.setVisibility(VISIBLE);

        } else if (bean.getType() == 2) {
            inviteInfo = "<font color=\"#8c8c8c\">"
                    + context.getResources().getString(R.string.army_assemble_at) + nickName
                    + "</font>" + "<font color=\"#ff8a00\">" + "(" + bean.getRoomId() + ")" + "</font>";
            //集结成功
            massView.setVisibility(GONE);
            typeView.setVisibility(VISIBLE);
            tipView.setVisibility(GONE);
            nameView.setVisibility(INVISIBLE);
            nameView2.setVisibility(VISIBLE);

            dataView.setVisibility(INVISIBLE);
            dataView2.setVisibility(VISIBLE);

            dataView2.setText(Html.fromHtml(" <font color=\"#414141\">" + "集结成功" + "</font>"));
            nameView2.setText(Html.fromHtml(inviteInfo));

        } else if (bean.getType() == 3) {


            String message = bean.getMessage();

            //做一个防止崩溃的处理
            if(!TextUtils.isEmpty(message)){
                // The message is split on single spaces, so consecutive spaces yield empty parts;
                // only the first two parts are used. Example: "A B C" shows A in dataView2 and B
                // in nameView2. With fewer than two parts both texts stay empty.
                String[] strings = message.split(" ");
                if (strings != null && strings.length > 1) {
                    inviteInfo = "<font color=\"#414141\">" + strings[0] + "</font>";
                    dataInfo = "<font color=\"#414141\">" + strings[1] + "</font>";
                }
            }else {
                inviteInfo = "";
                dataInfo = "";
            }

            massView.setVisibility(GONE);
            typeView.setVisibility(VISIBLE);
            tipView.setVisibility(GONE);
            nameView.setVisibility(INVISIBLE);
            nameView2.setVisibility(VISIBLE);

            dataView.setVisibility(INVISIBLE);
            dataView2.setVisibility(VISIBLE);

            dataView2.setText(Html.fromHtml(inviteInfo));
            nameView2.setText(Html.fromHtml(dataInfo));
        }

    }


    /**
     * Image callback that sets the loaded bitmap on the given view after passing it through
     * Utils.toRoundBitmap with 0 as the second argument.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(
                    response.getBitmap(), 0));
        }

        /**
         * A failed load leaves the view showing what it had before.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

    }

}
