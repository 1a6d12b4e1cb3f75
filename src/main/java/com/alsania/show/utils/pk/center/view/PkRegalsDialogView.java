/*
 * Dialog body listing one side's contributors, with pull-to-refresh and paging. A PkRegalsModel
 * owns the list the adapter shows and reports back through the inner DialogCallback. Each data
 * change re-checks emptiness and swaps the list's decoration between the empty header, shown while
 * there are no entries, and the loading-more footer, shown once entries exist. The constructor
 * inflates the layout, builds the header, footer, model and adapter, wires the listeners, starts
 * the first reload, and then logs a View event.
 */
package com.alsania.show.utils.pk.center.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.jumei.ui.R;
import com.teltezo.ui.binding.PkRegalsDialogBinding;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.utils.LoadMoreScrollListener;
import com.alsania.show.utils.pk.center.adapter.PkRegalsAdapter;
import com.alsania.show.utils.pk.center.model.PkRegalsModel;
import com.alsania.show.utils.pk.center.model.RegalsView;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.RoundedDrawableFactory;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

@SuppressLint("ViewConstructor")
public class PkRegalsDialogView extends ConstraintLayout  {
    private BaseActivity context;
    /**
     * Holds the ally flag; it picks the title and is passed to the empty header.
     */
    private boolean isAllow;
    private PkRegalsModel presenter;
    private LoadingMoreView footer;
    private PkRegalsAdapter adapter;
    private View footerView;
    private DialogHelper actionListener;
    private PkRegalsDialogEmptyHeader emptyHeader;
    private PkRegalsDialogBinding binding;
    /**
     * Records which decoration is attached, so headers and footers are added or removed only when
     * emptiness actually changes.
     */
    private boolean hasData;
    private int pkTypeV2;

    public PkRegalsDialogView(BaseActivity context, DialogHelper actionListener, int pkId, int pkType, int roomId, int type, boolean ally, int size, int pkTypeV2) {
        super(context);
        this.context = context;
        isAllow = ally;
        this.pkTypeV2 = pkTypeV2;
        // initBinding already calls reload before actionListener is assigned; onEmptyAction checks
        // for null.
        initBinding(pkId, pkType, roomId, size);
        this.actionListener = actionListener;
        reportView(pkId, pkType, roomId, type);
    }

    /**
     * Compares the model's emptiness with hasData and acts only on a change. For example, an
     * initial size of 0 attaches the header; a first load of 5 entries removes it and adds the
     * footer; later non-empty loads return early.
     */
    private void updateEmptyState() {
        boolean bind = !presenter.getRegals().isEmpty();
        if (hasData == bind) {
            return;
        }
        hasData = bind;
        if (presenter.getRegals().isEmpty()) {
            binding.listView.addHeaderView(emptyHeader);
            binding.listView.removeFooterView(footerView);
        } else {
            binding.listView.removeHeaderView(emptyHeader);
            binding.listView.addFooterView(footerView);
        }
    }

    private void initBinding(int pkId, int pkType, int roomId, int initialScoreSize) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regals_dialog_layout, this, true);
        binding.titleText.setBackground(RoundedDrawableFactory.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(10f)));
        binding.titleText.setText(isAllow ? "我方本场贡献榜" : "对方本场贡献榜");
        initContent(pkId, pkType, roomId, initialScoreSize);
        binding.refreshView.setOnHeaderRefreshListener(this::onRefresh);
        // The scroll listener is handed refreshData, which asks the model for the next page.
        binding.listView.setOnScrollListener(new LoadMoreScrollListener(this::refreshData));
        presenter.reload();
    }

    /**
     * Runs after the empty header has posted its gift-dialog event, and closes this dialog if it
     * is still showing.
     */
    private void onEmptyAction(View v) {
        if (actionListener != null && actionListener.isShowing()) {
            actionListener.dismiss();
        }
    }

    private void onRefresh(PullToRefreshView view) {
        presenter.reload();
    }

    private void refreshData() {
        presenter.loadMore();
    }

    private void initContent(int pkId, int pkType, int roomId, int initialScoreSize) {
        emptyHeader = new PkRegalsDialogEmptyHeader(context, isAllow, pkId, pkType, roomId, pkTypeV2);
        emptyHeader.setOnSendGiftBtnClickListener(this::onEmptyAction);
        footer = new LoadingMoreView(context);
        footerView = footer.createView();
        presenter = new PkRegalsModel(context, new DialogCallback(), pkId, roomId);
        // The adapter is built over the model's getRegals() list and is refreshed through
        // DialogCallback.notifyDataChanged.
        adapter = new PkRegalsAdapter(context, presenter.getRegals());
        binding.listView.setAdapter(adapter);
        // The first decoration is chosen from the caller's initial size, before any data has
        // loaded.
        hasData = (initialScoreSize > 0);
        if (initialScoreSize == 0) {
            binding.listView.addHeaderView(emptyHeader);
        } else {
            binding.listView.addFooterView(footerView);
        }
    }

    private class DialogCallback implements RegalsView {

        @Override
        public void notifyDataChanged() {
            updateEmptyState();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setFooterState(int state) {
            footer.setState(state);
        }

        /**
         * Despite its name, this ends the pull-to-refresh header's refreshing state.
         */
        @Override
        public void showLoading() {
            binding.refreshView.onHeaderRefreshComplete();
        }
    }

    private void reportView(int pkId, int pkType, int roomId, int type) {
        Tracker.getInstance().track(EventBuilder.create()
                .withCategory("Room")
                .withPage("PK")
                .withAction("OnekeySendgift")
                .withType(EventType.View)
                .withParam("roomId", roomId)
                .withParam("Pkid", pkId)
                .withParam("Pktype", pkType)
                .build());
    }
}
