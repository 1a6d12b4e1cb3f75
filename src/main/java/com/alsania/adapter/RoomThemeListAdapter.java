/*
 * Flattens a list of room themes into one scrolling list of four row kinds: theme headers, room
 * rows holding up to two rooms each, one recommend row after the first theme's header, and a
 * poster pager slot. setThemeInfos gives each theme a start position and row count, and
 * getItemViewType, findThemeInfo and getRecommendAnchors map a list position back to a theme and
 * its rooms from those values. The poster slot is reserved only if setPosters was called before
 * setThemeInfos, because the layout pass reads posterArray. The pager view is built once and
 * refilled when the posters change.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.utils.DensityUtils;
import com.alsania.view.scrollviewpager.ListPagerAdapter;
import com.alsania.view.scrollviewpager.ScrollViewPager;
import com.alsania.view.RoomThemeRecommendItem;
import com.alsania.view.RoomThemeTitleItem;
import com.alsania.view.hall.RoomThemeItemNew;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomThemeListAdapter extends BaseAdapter {
    private LinkedList<ShowRoomThemeInfo> themeInfoList;
    /**
     * Total rows across all themes plus the poster slot, recomputed in full by each setThemeInfos
     * call.
     */
    private int listCount = 0;
    /**
     * List position of the poster pager, or -1 when no slot is reserved.
     */
    private int recommendPosition;
    private Activity activity;
    private ScrollViewPager posterPager;
    private LinearLayout dotsLayout;
    private LinearLayout.LayoutParams dotLayoutParams;
    private JSONArray posterArray;
    private View.OnClickListener posterClickListener;
    /**
     * Set by setPosters so the next bind of the poster row rebuilds its pages, then cleared by
     * buildPosterPager.
     */
    private boolean postersChanged;
    private View posterPagerView;
    private int listType;
    private ArrayList<View> posterViews;

    public RoomThemeListAdapter(Activity activity, int listType) {
        this.activity = activity;
        this.listType = listType;
    }

    public void setPosterClickListener(View.OnClickListener listener) {
        this.posterClickListener = listener;
    }

    /**
     * Each theme takes one header row plus ceil(rooms/2) room rows. The first theme takes a header
     * and one recommend row, and a theme with no rooms takes only its header. For example, themes
     * of 5, 3 and 4 rooms with posters set give: first theme at 0 to 1, second at 2 to 4, the
     * poster at 5, and the third at 6 to 8, for a count of 9.
     */
    public void setThemeInfos(LinkedList<ShowRoomThemeInfo> infos) {
        this.themeInfoList = infos;
        this.listCount = 0;
        this.recommendPosition = -1;
        int i = 0;
        for (ShowRoomThemeInfo info : infos) {
            int listViewItemCount = 1;

            ArrayList<ShowRoomInfo> roominfolist = info.roominfolist;
            if (roominfolist != null && info.roominfolist.size() > 0) {
                int roomCount = info.roominfolist.size();
                // The theme at index 0 gets exactly two rows, header plus one recommend row,
                // however many rooms it has, and is flagged so getItemViewType can find the
                // recommend row at position 1.
                if (i == 0) {
                    listViewItemCount = 2;
                    info.isRecommendAnchor = 1;
                } else {
                    if (i == 2) {
                        if (posterArray != null && posterArray.length() > 0) {
                            // The poster slot takes the position just before the third theme's
                            // header, and listCount is bumped so that theme starts one row later.
                            this.recommendPosition = this.listCount;
                            // Rooms are paired, so 3 rooms give 1 header + 1 + 1 = 3 rows.
                            listViewItemCount = 1 + roomCount / 2 + (roomCount % 2 == 0 ? 0 : 1);
                            info.isRecommendAnchor = -1;
                            this.listCount++;
                        } else {
                            this.recommendPosition = -1;
                            listViewItemCount = 1 + roomCount / 2 + (roomCount % 2 == 0 ? 0 : 1);
                            info.isRecommendAnchor = -1;
                        }

                    } else {
                        listViewItemCount = 1 + roomCount / 2 + (roomCount % 2 == 0 ? 0 : 1);
                        info.isRecommendAnchor = -1;
                    }
                }
            }

            // These two values are the only link between list positions and themes; findThemeInfo
            // and getRecommendAnchors both rely on them.
            info.listViewItemCount = listViewItemCount;
            info.minListViewPosition = this.listCount;

            this.listCount += listViewItemCount;
            i++;
        }
    }

    /**
     * Takes effect in layout only on the next setThemeInfos call, since the poster slot is
     * reserved there.
     */
    public void setPosters(JSONArray posters) {
        posterArray = posters;
        this.postersChanged = true;
    }

    @Override
    public int getCount() {
        return listCount;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * framework will recycle views with types
     *
     * @return the number of types of Views that will be created by getView.
     */
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 through 3, so the list can
        // keep a separate recycle pool for each kind.
        return 4;
    }

    /**
     * get the type of View specified by the id
     *
     * @param position position of recycled view
     * @return the type of the view with the specified postion
     */
    @Override
    public int getItemViewType(int position) {
        // Defaults to a room row when the position is neither the poster slot, the recommend row
        // nor a theme's first position.
        int type = 1;

        // The poster check comes first. A slot at position 0 is never typed as the poster, but the
        // slot is only reserved before the third theme, so it is never at 0.
        if (recommendPosition > 0 && position == recommendPosition) {
            type = 3;
        } else {
            for (ShowRoomThemeInfo info : themeInfoList) {
                // Position 1 is the recommend row whenever some theme carries the flag; otherwise
                // a position equal to a theme's start is its header. In the example, 1 gives type
                // 2, 2 gives 0 and 3 gives 1.
                if (position == 1 && info.isRecommendAnchor == 1) {
                    type = 2;
                    break;
                } else if (position == info.minListViewPosition) {
                    type = 0;
                    break;
                }
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        // For the poster slot this is null, because that position lies between two themes' ranges.
        ShowRoomThemeInfo info = this.findThemeInfo(position);

        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.room_list_adapter_title, viewGroup, false);
            }
            RoomThemeTitleItem roomThemeTitleItem = (RoomThemeTitleItem) convertView;
            roomThemeTitleItem.setInfoValue(this.findThemeInfo(position));
        } else if (type == 1) {
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.room_list_adapter_anchor_new, viewGroup, false);
            }
            RoomThemeItemNew roomThemeItem = (RoomThemeItemNew) convertView;
            // A new callback is set on every bind, so a recycled row reports clicks for the data
            // it was last given.
            roomThemeItem.setRoomThemeItemCallBack(new RoomThemeItemNew.OnThemeItemClickListener() {
                @Override
                public void onThemeItemClick(View themeItem, ShowRoomInfo roomInfo, int liveRanking, int themeId) {
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Navigation").withPage("Tabs")
                            .withAction("Room").withParam("tabName", "" + themeId)
                            .withParam("cal_rank", Integer.valueOf(liveRanking))
                            .withParam("roomId", Integer.valueOf(roomInfo.roomid))
                            .withType(EventType.Click).build());
                }
            });
            // The rooms shown in this row: at most two, picked by the row's offset inside its
            // theme.
            ArrayList<ShowRoomInfo> roomlist = getRecommendAnchors(position, info);
            for (ShowRoomInfo item : roomlist) {
                // Numeric level values are replaced in place on the shared room object by the
                // image value built from that number.
                if (NumberUtils.isNumber(item.level_url))
                    item.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(item.level_url));
            }
            // True only on the theme's last row, e.g. position 4 for a theme starting at 2 with 3
            // rows.
            boolean showBottomDivider = info == null ? false : position == (info.minListViewPosition + info.listViewItemCount - 1);
            roomThemeItem.setData(roomlist, position
                    , info.theme_id == 6 ? info.theme_id : 1
                    , listType, showBottomDivider
                    , false);
        } else if (type == 2) {
            RoomThemeRecommendItem recommendItem;
            if (convertView == null) {
                recommendItem = (RoomThemeRecommendItem) LayoutInflater
                        .from(activity)
                        .inflate(R.layout.room_list_adapter_recommendanchor, viewGroup, false);
                convertView = recommendItem;
            } else {
                recommendItem = (RoomThemeRecommendItem) convertView;
            }

            // The recommend row gets the theme's whole room list, not a pair.
            if (info != null) {
                recommendItem.bindRooms(info.roominfolist, listType);
            }
        } else if (type == 3) {
            // A recycled poster row is reused unless setPosters was called since the last build,
            // in which case the pages are rebuilt.
            if (convertView == null || this.postersChanged) {
                convertView = this.buildPosterPager(viewGroup);
            }
        } else {
            convertView = null;
        }

        return convertView;
    }

    private View buildPosterPager(ViewGroup parent) {
        // The pager view is inflated only once and kept, so every rebuild refills the same view
        // and returns it.
        if (posterPagerView == null) {
            posterPagerView = LayoutInflater.from(activity).inflate(R.layout.live_room_pager, parent, false);
            // The height keeps a 720:135 ratio to the screen width, e.g. 1080 pixels wide gives
            // 202 pixels tall after truncation.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (activity.getResources().getDisplayMetrics().widthPixels * 135.0 / 720.0));
            posterPagerView.setLayoutParams(layoutParams);
            posterPager = (ScrollViewPager) posterPagerView.findViewById(R.id.viewpager);
            dotsLayout = (LinearLayout) posterPagerView.findViewById(R.id.ll_dots);
            dotsLayout.setVisibility(View.VISIBLE);
        } else {
            posterPager.pauseAutoScroll();
        }

        // The adapter is detached and the pages removed before the page list is cleared, so the
        // pager never holds views that are being discarded.
        posterPager.setAdapter(null);
        posterPager.removeAllViews();

        if (posterViews == null) {
            posterViews = new ArrayList<View>();
        } else {
            posterViews.clear();
        }

        for (int i = 0; i < posterArray.length(); i++) {
            JSONObject poster = posterArray.optJSONObject(i);
            View item = View.inflate(activity, R.layout.area_board_poster, null);
            ImageView posterImageView = (ImageView) item.findViewById(R.id.iv_poster_bg);
            View avatarView = item.findViewById(R.id.iv_avatar);
            avatarView.setVisibility(View.GONE);
            ImageLoader.getInstance(activity).displayImage(poster.optString("image"), posterImageView, R.drawable.viewpager_image);
            if (posterClickListener != null) {
                item.setOnClickListener(posterClickListener);
            }
            item.setTag(poster);
            posterViews.add(item);
        }
        // Dots are built from the original pages only, so there is one dot per poster even when
        // pages are duplicated below.
        updateDots();

        // With 2 or 3 posters the pages are added a second time, giving 4 or 6 pages; these copies
        // also use center-crop scaling.
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            //如果banner是2条或3条，将banner复制一份
            for (int i = 0; i < posterArray.length(); i++) {
                JSONObject poster = posterArray.optJSONObject(i);
                View item = View.inflate(activity, R.layout.area_board_poster, null);
                ImageView posterImageView = (ImageView) item.findViewById(R.id.iv_poster_bg);
                posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                View avatarView = item.findViewById(R.id.iv_avatar);
                avatarView.setVisibility(View.GONE);
                ImageLoader.getInstance(activity).displayImage(poster.optString("image"), posterImageView, R.drawable.viewpager_image);
                if (posterClickListener != null) {
                    item.setOnClickListener(posterClickListener);
                }
                item.setTag(poster);
                posterViews.add(item);
            }
        }

        ListPagerAdapter pagerAdapter = new ListPagerAdapter(posterViews);
        posterPager.setOnPageChangeListener(new ScrollViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int pageIndex) {
                // Page indexes are reduced modulo the dot count, so page 5 with 2 dots selects dot
                // 1 and reports poster 1.
                if (dotsLayout.getChildCount() > 0
                        && dotsLayout.getChildAt(pageIndex % dotsLayout.getChildCount()) != null) {
                    selectDot(pageIndex % dotsLayout.getChildCount());
                    try {
                        JSONObject obj = posterArray.optJSONObject(pageIndex % dotsLayout.getChildCount());
                        Tracker.getInstance().track(EventBuilder.create()
                                .withCategory("Banner").withPage("Home").withAction("Poster")
                                .withParam("url", obj.optString("action"))
                                .withType(EventType.View)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        posterPager.setAdapter(pagerAdapter);
        // Starts at 500 times the page count, which is 0 modulo the dot count, so the first dot
        // and the first poster line up at the start.
        posterPager.setCurrentItem(posterViews.size() * 500, false);
        posterPager.pauseAutoScroll();
        posterPager.resumeAutoScroll();
        this.postersChanged = false;
        return posterPagerView;
    }

    private void updateDots() {
        // With one page or none, no dots are built and the method returns at once.
        if (posterViews.size() <= 1) {
            return;
        }
        dotsLayout.removeAllViews();

        if (dotLayoutParams == null) {
            // Initialize Layout Params for dot layout.
            dotLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(activity, 4.0F));
        }
        // One LayoutParams instance, 4dp high with 3dp side margins, is shared by every dot.
        dotLayoutParams.rightMargin = DensityUtils.dp2px(activity, 3.0F);
        dotLayoutParams.leftMargin = DensityUtils.dp2px(activity, 3.0F);
        for (int i = 0, l = posterViews.size(); i < l; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageResource(R.drawable.home_poster_normal);
            dot.setLayoutParams(dotLayoutParams);
            dotsLayout.addView(dot);
        }
        // The first dot starts selected to match the starting page.
        ImageView dot = (ImageView) dotsLayout.getChildAt(0);
        dot.setImageResource(R.drawable.home_poster_select);
    }

    private void selectDot(final int idx) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            dot.setImageResource((i == idx) ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }
    }

    /**
     * Returns the theme whose range [start, start+rows) holds the position, or null for the poster
     * slot or a position past every range.
     */
    private ShowRoomThemeInfo findThemeInfo(int position) {
        ShowRoomThemeInfo result = null;
        for (ShowRoomThemeInfo info : themeInfoList) {
            int minRange = info.minListViewPosition;
            int maxRange = info.minListViewPosition + info.listViewItemCount;
            if (position >= minRange && position < maxRange) {
                result = info;
                break;
            }
        }
        return result;
    }

    private ArrayList<ShowRoomInfo> getRecommendAnchors(int position, ShowRoomThemeInfo info) {
        ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();
        if (position > info.minListViewPosition &&
                position < info.minListViewPosition + info.listViewItemCount) {
            // Each row after the header covers two rooms, so the second row past the header starts
            // at room 2. The branch for a theme starting at 0 gives the same index.
            int dataStartPosition = (position - info.minListViewPosition - 1) * 2;
            int postStartPosition = info.minListViewPosition;

            if (postStartPosition == 0) {
                if ((position - info.minListViewPosition - 1) == 0) {
                    dataStartPosition = 0;
                } else {
                    dataStartPosition = 2 + (position - info.minListViewPosition - 2) * 2;
                }
            }

            // Adds a room only if it exists, so the last row of an odd list holds one room; a
            // position outside the theme's room rows gives an empty list.
            for (int i = 0; i < 2; i++) {
                int itemCount = info.roominfolist.size();
                if (itemCount > dataStartPosition + i) {
                    rooms.add(info.roominfolist.get(dataStartPosition + i));
                }
            }
        }
        return rooms;
    }
}
