/*
 * Lays out search results and recommended rooms in one RecyclerView using five view types: 0
 * results title, 1 result room, 2 recommendation title, 3 recommended room, 4 loading footer. The
 * results section appears only when there are results. The recommendation section appears only
 * while isPageFull reports fewer than 20 results. The footer is always the last row.
 * setSearchResults changes data without notifying, so setRecommendRooms is the call that settles
 * both lists and the footer state and then redraws.
 */
package com.alsania.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.holder.FooterViewHolder;
import com.alsania.show.holder.RoomViewHolder;
import com.alsania.show.holder.TitleViewHolder;
import com.alsania.utils.Utils;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 搜索房间适配器
 */

public class SearchRoomAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<ShowRoomInfo> searchResults = new ArrayList<>();
    private List<ShowRoomInfo> recommendRooms = new ArrayList<>();
    /**
     * Passed to the footer's setLoadState. setRecommendRooms sets it to 1 or 0.
     */
    private int loadingState = 0;
    /**
     * Passed to each recommended row's bindWithFlags.
     */
    private boolean hasMore;

    public SearchRoomAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    private View inflateItem(int resId, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row its parent's layout
        // parameters while leaving attachment to the RecyclerView.
        return inflater.inflate(resId, parent, false);
    }

    /**
     * True when fewer than 20 results are held: 19 gives true, 20 gives false.
     */
    private boolean isPageFull() {
        return searchResults.size() < 20;
    }

    private int getSearchItemCount() {
        // The extra row is the results title, which is left out entirely when there are no
        // results.
        return searchResults.isEmpty() ? 0 : searchResults.size() + 1;
    }

    private int getRecommendCount() {
        // The extra row is the recommendation title. With 20 or more results the whole section
        // counts as zero.
        return isPageFull() ? (recommendRooms.size() + 1) : 0;
    }

    private int getFooterCount() {
        return 1;
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
        // The footer is always the last row, so this refreshes only the footer.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setSearchResults(List<ShowRoomInfo> rooms, boolean isRefresh) {
        // A false isRefresh appends, which keeps earlier pages of results.
        if (isRefresh)
            searchResults.clear();

        if (rooms != null) {
            searchResults.addAll(rooms);
        }
    }

    public void setRecommendRooms(List<ShowRoomInfo> rooms, boolean hasMore) {
        this.hasMore = hasMore;
        recommendRooms.clear();
        if (rooms != null) {
            recommendRooms.addAll(rooms);
        }
        // With no more results to fetch, the results are cleared. This makes isPageFull true, so
        // the recommendations just added survive the next check.
        if (!hasMore) {
            searchResults.clear();
        }
        // With 20 or more results still held, recommendations are dropped so the list matches
        // getRecommendCount.
        if (!isPageFull()) {
            recommendRooms.clear();
        }
        // The footer state is 1 only when there is no more to fetch and at least 20 rooms were
        // passed in. For example, hasMore false with 25 rooms gives 1, with 10 rooms gives 0, and
        // hasMore true always gives 0.
        loadingState = !hasMore && rooms != null && rooms.size() >= 20 ? 1 : 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 results and 5 recommendations give 4 + 6 + 1 = 11 rows.
        return getSearchItemCount() + getRecommendCount() + getFooterCount();
    }

    /**
     * Continuing that example: position 0 is type 0, positions 1–3 are type 1, position 4 is type
     * 2, positions 5–9 are type 3, and position 10 is type 4.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position < getSearchItemCount()) {
            if (position == 0) {
                type = 0;
            } else {
                type = 1;
            }
        } else if (isPageFull() && position == getSearchItemCount()) {
            type = 2;
        } else {
            // After the title, every row is a recommended room except the last, which is the
            // footer.
            if (position == getItemCount() - 1)
                type = 4;
            else
                type = 3;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ((TitleViewHolder) holder).bindTitle(ShowSelfApp.getAppString(R.string.search_result), false);
                break;
            case 1:
                ((RoomViewHolder) holder).bind(searchResults.get(position - 1), position - 1, position == getSearchItemCount() - 1);
                break;
            case 2:
                ((TitleViewHolder) holder).bindTitle(ShowSelfApp.getAppString(R.string.recommendation_for_you), position > 0);
                break;
            case 3:
                ((RoomViewHolder) holder).bindWithFlags(recommendRooms.get(position - getSearchItemCount() - 1),
                        position - getSearchItemCount() - 1, position == getItemCount() - 2, true, hasMore);
                break;
            case 4:
                ((FooterViewHolder) holder).setLoadState(loadingState);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
            case 2:
                holder = new TitleViewHolder(inflateItem(R.layout.search_room_title, parent));
                break;
            case 4:
                holder = new FooterViewHolder(inflateItem(R.layout.loading_more_view, parent));
                break;
            // Types 1 and 3 both fall through to here and share the RoomViewHolder layout.
            default:
                holder = new RoomViewHolder(activity, inflateItem(R.layout.search_room_item, parent));
                break;
        }
        return holder;
    }
}
