/*
 * Shows one product and a page of users tied to the incoming admin_pid, and lets each user row
 * send a request about that user. onCreate loads the admin id and the login info, wires the views
 * in init and starts a header refresh, whose listener resets startIndex and queues task 10086.
 * refresh stores the returned product and user list and rebinds them. A row's button either opens
 * a no-stock dialog or queues task 10084, whose success triggers another header refresh. The
 * loading flag lets only one of these requests be outstanding at a time.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.PersonBean;
import com.alsania.domain.ShopItem;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

public class LoginNotifyPropDetialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private RelativeLayout propDetailLayout;
    private ImageView propImage;
    private ImageView vipImage;
    private TextView propName;
    private TextView propSell;
    private TextView attentionUsers;
    /**
     * Assigned in onCreate right after init and before the first refresh, so it exists when rows
     * and the product are bound.
     */
    ImageLoader imageLoader;

    /**
     * From the launch intent, defaulting to 0; sent with both request types.
     */
    private int adminPid;
    private ShopItem prop;
    private List<PersonBean> persons;
    /**
     * Reset to 0 by every header refresh before the list request is queued.
     */
    private int startIndex;
    /**
     * Page size of the list request, also used as the full-page threshold for hasMore.
     */
    private int recordNum = 20;
    private boolean hasMore = true;
    /**
     * Set before a request is queued and cleared first thing in refresh; while set, new requests
     * of either kind are silently skipped.
     */
    private boolean loading;
    private ListView usersList;
    /**
     * Row count is 0 until the first reply sets persons.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated once and its child views are cached in a holder stored as the
            // view's tag; recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.prop_login_list_item, null);
                holder.image = (ImageView) view.findViewById(R.id.iv_prop_image);
                holder.nameView = (TextView) view.findViewById(R.id.tv_prop_name);
                holder.sellView = (TextView) view.findViewById(R.id.tv_prop_sell);
                holder.buyButton = (Button) view.findViewById(R.id.btn_buy);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final PersonBean person = persons.get(position);
            imageLoader.displayImage(person.getAvatar(), holder.image);
            // Listeners are reassigned on every bind because a recycled row may now show a
            // different person; each one captures that row's person.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    intent.putExtra("id", person.getId());
                    startActivity(intent);
                }
            });
            holder.nameView.setText(person.getName());
            // Label followed by the person's sell count and unit, with no separators.
            holder.sellView.setText(getString(R.string.product_info_remain) + person.getSellNum() + person.getUnit());
            holder.buyButton.setOnClickListener(new BuyClickListener(person.getId()));
            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView nameView;
            TextView sellView;
            Button buyButton;
        }
    };

    /**
     * Fills the product header, shows the detail block and the users label, redraws the rows, and
     * sets the footer state to 2 while hasMore is true and to 0 otherwise.
     */
    private void bindProp() {
        imageLoader.displayImage(prop.getImage(), propImage);
        propName.setText(prop.getName());
        // getSubCategory is shown as the remaining count here and is the same value the buy button
        // checks for stock.
        propSell.setText(getString(R.string.product_info_remain) + prop.getSubCategory() + getString(R.string.unit_a));
        propDetailLayout.setVisibility(View.VISIBLE);
        attentionUsers.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        footer.setState(hasMore ? 2 : 0);
    }

    /**
     * Sends the admin id, the signed-in user's id and the row's id as fuid. The reply is handled
     * under 10084 in refresh.
     */
    private void requestPropUser(int uid) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("admin_pid", adminPid);
            params.put("uid", user.getUserId());
            params.put("fuid", uid);
            addTask(new ServiceTask(10084, params), this);
        }
    }

    /**
     * Holds the id of the person whose row was tapped.
     */
    private class BuyClickListener implements View.OnClickListener {
        int buyerId;

        public BuyClickListener(int buyer) {
            buyerId = buyer;
        }

        @Override
        public void onClick(View v) {
            // With a count of zero or less the no-stock dialog appears and nothing is requested.
            if (prop.getSubCategory() <= 0) {
                showNoProductDialog();
            } else {
                requestPropUser(buyerId);
            }
        }
    }

    /**
     * The positive button opens StorePropDetialActivity with the current product passed as the
     * "prop" extra.
     */
    private void showNoProductDialog() {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.setMessage(R.string.product_info_none).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), StorePropDetialActivity.class);
                intent.putExtra("prop", prop);
                startActivity(intent);
            }
        }).create();
        dialog.show();
    }

    /**
     * Asks for recordNum users from startIndex; the reply under 10086 replaces the product and the
     * user list.
     */
    private void requestPropUsers() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("admin_pid", adminPid);
            params.put("start_index", startIndex);
            params.put("record_num", recordNum);
            addTask(new ServiceTask(10086, params), this);
        }
    }

    private View footerView;
    private LoadingMoreView footer;
    /**
     * Loaded in onCreate before init, so requestPropUser can read its id.
     */
    private UserInfo user;

    @Override
    public void init() {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.product_info);
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        propDetailLayout = (RelativeLayout) findViewById(R.id.rl_prop_detial);
        propImage = (ImageView) findViewById(R.id.iv_prop_image);
        vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
        propName = (TextView) findViewById(R.id.tv_prop_name);
        propSell = (TextView) findViewById(R.id.tv_prop_sell);
        attentionUsers = (TextView) findViewById(R.id.tv_attention_users);
        usersList = (ListView) findViewById(R.id.lv_prop_users);
        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        usersList.addFooterView(footerView);
        usersList.setAdapter(adapter);
    }

    /**
     * Order matters: the admin id and user are read before init wires the views, and the header
     * refresh that queues the first request starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prop_detial_login_notify);
        adminPid = getIntent().getIntExtra("admin_pid", 0);
        user = PrefsUtils.loadLoginInfo(getApplicationContext());
        init();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        requestPropUsers();
    }

    /**
     * Reloads on every return to this screen, for example from CardActivity or
     * StorePropDetialActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears loading, ends the task and stops the header animation before reading the reply, so a
     * new request can start. The status and message are read for both codes.
     */
    @Override
    public void refresh(Object... params) {
        loading = false;
        ServiceHelper.onTaskFinished(this);
        refreshView.onHeaderRefreshComplete();
        int action = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        int errorCode = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);
        switch (action) {
            case 10086:
                if (errorCode == 0) {
                    prop = (ShopItem) result.get("prop");
                    // The list is replaced as a whole page. For example, 20 or more users returned
                    // means hasMore is true, while 7 returned means it is false.
                    persons = (List<PersonBean>) result.get("persons");
                    // A full page, meaning at least recordNum users, is taken to mean more may
                    // exist.
                    if (persons != null && persons.size() >= recordNum) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // Views are rebound only when a product came back, so a reply with users but
                    // no product leaves the screen as it was.
                    if (prop != null) {
                        bindProp();
                    }
                    return;
                }
                break;
            case 10084:
                if (errorCode == 0) {
                    // A successful row request reloads the list from the start; the code then
                    // breaks to the toast, so the message is shown for this code whether it
                    // succeeds or fails.
                    refreshView.startHeaderRefresh();
                }
                break;
            default:
                // Unknown codes return without a toast; only a failed list request and every row
                // reply reach it.
                return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
