/*
 * Shows an army's managers and members as rows, each with a role badge, level and title icons, a
 * sign-in mark and a folding action panel. setData stores the list and the TeamPersonBean and
 * copies the viewer's own army role from the bean. getView decides which of four authority panels
 * a row shows from that role, the row's own role, and whether the row is the viewer's own. A row
 * is the viewer's own when its uid equals the user id of the login info loaded in the constructor.
 * Every action button and the id area share one click listener, and each is tagged so the listener
 * can tell which row was hit.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerAdapter extends BaseAdapter {

    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * The viewer's own role, copied from teamPerson in setData and compared against the three
     * ARMY_TYPE codes.
     */
    private int armyRole;
    /**
     * Read once from the stored login info in the constructor; its user id decides which row is
     * the viewer's own.
     */
    private UserInfo currentUser;
    /**
     * Role codes as the code compares them: 0 common, 1 manager, 2 captain. The same codes are
     * used for armyRole and for each row's getArmyRole.
     */
    private final int ARMY_TYPE_COMMON = 0;
    private final int ARMY_TYPE_MANAGER = 1;
    private final int ARMY_TYPE_CAPTAIN = 2;
    private List<TeamManagerBean> managers;
    private TeamPersonBean teamPerson;

    public TeamManagerAdapter(Activity context, View.OnClickListener clickListener) {
        activity = context;
        this.clickListener = clickListener;
        currentUser = PrefsUtils.loadLoginInfo(activity);
    }

    /**
     * teamPerson is dereferenced at once, so it must not be null. notifyDataSetChanged then
     * rebinds the visible rows against the new role.
     */
    public void setData(ArrayList<TeamManagerBean> managers, TeamPersonBean teamPerson) {
        this.teamPerson = teamPerson;
        this.managers = managers;
        armyRole = teamPerson.getArmyRole();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // managers stays null until setData runs, so no rows are shown and getView never reads
        // teamPerson before it is set.
        if (managers != null)
            return managers.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerViewHolder holder;
        if (convertView == null) {
            holder = new ManagerViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.team_manager_view, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.team_manager_icon);
            holder.armyRoleView = (TextView) convertView.findViewById(R.id.team_manager_armyrole);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.team_manager_level);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.team_manager_arrow);
            holder.signIcon = (ImageView) convertView.findViewById(R.id.team_manager_sign);
            holder.powerIcon = (ImageView) convertView.findViewById(R.id.team_manager_power_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.team_manager_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.team_manager_title);
            holder.undoIconView = (TextView) convertView.findViewById(R.id.team_manager_undo_icon);
            holder.undoNameView = (TextView) convertView.findViewById(R.id.team_manager_undo_name);
            holder.idLayout = (RelativeLayout) convertView.findViewById(R.id.rl_team_manager_id);
            holder.undoBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_undo_btn1);
            holder.kickedBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn1);
            holder.messageBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn1);
            holder.homeBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn1);
            holder.sendGiftBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn1);
            holder.sendGiftBtn4 = (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn4);
            holder.kickedBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn2);
            holder.messageBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn2);
            holder.homeBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn2);
            holder.messageBtn3 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn3);
            holder.homeBtn3 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn3);
            holder.authority1 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority1);
            holder.authority2 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority2);
            holder.authority3 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority3);
            holder.authority4 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority4);

            convertView.setTag(holder);
        } else {
            holder = (ManagerViewHolder) convertView.getTag();
        }
        TeamManagerBean data = managers.get(position);
        //标题的显示
        holder.titleView.setVisibility(View.GONE);
        // The headers expect managers to come first. Row 0 heads the manager block, and the row
        // whose index equals the manager total starts the member block. With 3 managers, rows 0 to
        // 2 are managers and row 3 gets the member header. If the manager total is 0, row 0 takes
        // the first branch, so only the manager header appears.
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(activity.getResources().getString(R.string.army_guard_member_and_manager) + "(" + teamPerson.getArmyManagerTotalNum() + ")");
        } else if (position == teamPerson.getArmyManagerTotalNum()) {//普通团员
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(activity.getResources().getString(R.string.army_guard_member) + "(" + teamPerson.getArmyMemberTotalNum() + ")");
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        //点击弹出显示的快捷操作按钮
        if (data.isShowPower()) {
            // An expanded row (isShowPower) points its arrow down and may show one panel. On the
            // viewer's own row, a captain gets authority4; any other role gets no panel and an
            // invisible arrow.
            if (data.getUid() == currentUser.getUserId()) {
                if (armyRole == ARMY_TYPE_CAPTAIN) {//如果是团长
                    holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_down);
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_up);
                    holder.arrowIcon.setVisibility(View.INVISIBLE);
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.GONE);
                }
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_down);
                // On another member's row, the panel depends on the viewer's role and then on the
                // row's role. A manager viewer gets authority2 on a common row and authority3 on a
                // manager or captain row. A captain viewer gets authority1 on a common or manager
                // row and authority4 on a captain row. A common viewer gets authority3 on every
                // row.
                if (armyRole != ARMY_TYPE_COMMON) {//自己是管理员或者团长
                    if (armyRole == ARMY_TYPE_MANAGER) {
                        if (data.getArmyRole() == ARMY_TYPE_COMMON) {
                            holder.authority1.setVisibility(View.GONE);
                            holder.authority2.setVisibility(View.VISIBLE);
                            holder.authority3.setVisibility(View.GONE);
                            holder.authority4.setVisibility(View.GONE);
                        } else if (data.getArmyRole() == ARMY_TYPE_MANAGER || data.getArmyRole() == ARMY_TYPE_CAPTAIN) {
                            holder.authority1.setVisibility(View.GONE);
                            holder.authority2.setVisibility(View.GONE);
                            holder.authority3.setVisibility(View.VISIBLE);
                            holder.authority4.setVisibility(View.GONE);
                        }
                    } else if (armyRole == ARMY_TYPE_CAPTAIN) {
                        if (data.getArmyRole() == ARMY_TYPE_COMMON) {
                            // Promoting and demoting share the same authority1 panel; only the
                            // icon and label set below differ. undoBtn1's tag holds the bean, so
                            // the listener can read the row's current role.
                            holder.authority1.setVisibility(View.VISIBLE);
                            holder.authority2.setVisibility(View.GONE);
                            holder.authority3.setVisibility(View.GONE);
                            holder.authority4.setVisibility(View.GONE);
                            // 设置管理员
                            holder.undoIconView.setBackgroundResource(R.drawable.showself_team_set_btn);
                            holder.undoNameView.setText(activity.getResources().getString(R.string.team_add_manager));
                        } else if (data.getArmyRole() == ARMY_TYPE_MANAGER) {
                            holder.authority1.setVisibility(View.VISIBLE);
                            holder.authority2.setVisibility(View.GONE);
                            holder.authority3.setVisibility(View.GONE);
                            holder.authority4.setVisibility(View.GONE);
                            // 撤销管理员
                            holder.undoIconView.setBackgroundResource(R.drawable.showself_team_undo_btn);
                            holder.undoNameView.setText(activity.getResources().getString(R.string.team_remove_manager));
                        } else if (data.getArmyRole() == ARMY_TYPE_CAPTAIN) {
                            holder.authority1.setVisibility(View.GONE);
                            holder.authority2.setVisibility(View.GONE);
                            holder.authority3.setVisibility(View.GONE);
                            holder.authority4.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.VISIBLE);
                    holder.authority4.setVisibility(View.GONE);
                }
            }
        } else {
            // On a collapsed row, the arrow is hidden only on the viewer's own row when the viewer
            // is common or manager. This matches the expanded case, where only a captain gets a
            // panel on their own row.
            if (data.getUid() == currentUser.getUserId() && (armyRole == ARMY_TYPE_COMMON || armyRole == ARMY_TYPE_MANAGER)) {
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }
            holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_up);
            holder.authority1.setVisibility(View.GONE);
            holder.authority2.setVisibility(View.GONE);
            holder.authority3.setVisibility(View.GONE);
            holder.authority4.setVisibility(View.GONE);
        }

        // 加载头像
        ImageLoader.getInstance(activity).displayImage(data.getAvatar(), holder.icon, new AvatarImageListener(holder.icon));
        holder.icon.setVisibility(View.VISIBLE);
        holder.nameView.setText(data.getNickName());
        //身份标签显示
        holder.armyRoleView.setVisibility(View.VISIBLE);
        // The line above makes the badge visible first because the common branch hides it, and a
        // recycled row may still be hidden from its last bind.
        if (data.getArmyRole() == ARMY_TYPE_MANAGER) {
            holder.armyRoleView.setText(activity.getResources().getString(R.string.army_guard_manager));
            holder.armyRoleView.setBackgroundResource(R.drawable.showself_team_admin_back);
        } else if (data.getArmyRole() == ARMY_TYPE_CAPTAIN) {
            holder.armyRoleView.setText(activity.getResources().getString(R.string.army_guard_captain));
            holder.armyRoleView.setBackgroundResource(R.drawable.showself_team_commander_back);
        } else {
            holder.armyRoleView.setText("");
            holder.armyRoleView.setVisibility(View.GONE);
        }
        // ScaledImageListener resizes the level icon to the loaded bitmap's aspect ratio.
        holder.levelIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(activity).displayImage(data.getNormalImage(), holder.levelIcon, new ScaledImageListener(holder.levelIcon));
        ImageLoader.getInstance(activity).displayImage(data.getTitleUrl(), holder.powerIcon);
        // Only getIsSign value 1 shows the sign-in mark.
        if (data.getIsSign() == 1) {//签到过
            holder.signIcon.setVisibility(View.VISIBLE);
        } else {
            holder.signIcon.setVisibility(View.GONE);
        }

        //设置点击事件
        holder.idLayout.setTag(position);
        holder.idLayout.setOnClickListener(clickListener);
        holder.undoBtn1.setTag(data);
        holder.undoBtn1.setOnClickListener(clickListener);
        holder.kickedBtn1.setTag(data);
        holder.kickedBtn1.setOnClickListener(clickListener);
        holder.kickedBtn2.setTag(data);
        holder.kickedBtn2.setOnClickListener(clickListener);
        holder.homeBtn1.setTag(data);
        holder.homeBtn1.setOnClickListener(clickListener);
        holder.homeBtn2.setTag(data);
        holder.homeBtn2.setOnClickListener(clickListener);
        holder.homeBtn3.setTag(data);
        holder.homeBtn3.setOnClickListener(clickListener);
        holder.messageBtn1.setTag(data);
        holder.messageBtn1.setOnClickListener(clickListener);
        holder.messageBtn2.setTag(data);
        holder.messageBtn2.setOnClickListener(clickListener);
        holder.messageBtn3.setTag(data);
        holder.messageBtn3.setOnClickListener(clickListener);
        holder.sendGiftBtn1.setTag(data);
        holder.sendGiftBtn1.setOnClickListener(clickListener);
        holder.sendGiftBtn4.setTag(data);
        holder.sendGiftBtn4.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Draws the loaded avatar through Utils.toRoundBitmap with 0.0F as the second argument; an
     * error leaves the view as it was.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));
        }

    }

    /**
     * Sets the level icon to 15 dp tall, with its width scaled to the bitmap's aspect ratio and a
     * 4 dp right margin.
     */
    private class ScaledImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        /**
         * Each listener owns one params object, and every bind creates a new listener, so rows
         * never share these params.
         */
        private LinearLayout.LayoutParams layoutParams;

        public ScaledImageListener(ImageView levelIcon) {
            this.imageView = levelIcon;
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Without a bitmap nothing changes, so the view keeps its previous size and image.
            if (null != response && null != response.getBitmap()) {
                layoutParams.height = DensityUtils.dp2px(activity, 15.0F);
                // The ratio is worked out in integer math before the dp conversion. A 60x20 bitmap
                // gives 60*15/20 = 45, so the icon is 45 dp wide and 15 dp high. A 50x20 bitmap
                // gives 750/20 = 37, because the fraction is dropped.
                layoutParams.width = DensityUtils.dp2px(activity,
                        response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                layoutParams.rightMargin = DensityUtils.dp2px(activity, 4.0F);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }
    }



    /**
     * Caches every child view the row binds so a recycled row skips findViewById; it is kept as
     * the row's tag.
     */
    private class ManagerViewHolder {

        ImageView icon, levelIcon, powerIcon, signIcon;
        ImageView arrowIcon;
        TextView armyRoleView, titleView, nameView, undoIconView, undoNameView;
        RelativeLayout idLayout;
        RelativeLayout undoBtn1, kickedBtn1, messageBtn1, homeBtn1;
        RelativeLayout sendGiftBtn1, sendGiftBtn4;
        RelativeLayout kickedBtn2, messageBtn2, homeBtn2;
        RelativeLayout messageBtn3, homeBtn3;

        LinearLayout authority1, authority2, authority3, authority4;
    }
}
