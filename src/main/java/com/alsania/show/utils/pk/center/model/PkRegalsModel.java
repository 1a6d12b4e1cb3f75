/*
 * Loads the contributor list of one PK match (gameId, pkId) from the server in pages of 20 and
 * keeps it in one list for the RegalsView. reload restarts from offset 0 and loadMore fetches the
 * next page. Both go through requestPage, where the loading flag allows only one request at a
 * time. onContributeResult appends each page, advances offset, decides from the page size whether
 * more exist, and updates the view's footer and list.
 */
package com.alsania.show.utils.pk.center.model;

import com.alsania.domain.PkContributeParser;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PkRegalsModel {
    private BaseActivity activity;
    private RegalsView view;
    private ArrayList<PkRegalDialogBean> regals = new ArrayList<PkRegalDialogBean>();
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Number of items received so far, sent as startIndex; 0 marks a first-page load.
     */
    private int offset;
    /** 游戏ID */
    private int gameId;
    /** PK对阵Id */
    private int pkId;

    public PkRegalsModel(BaseActivity activity, RegalsView view, int gameId, int pkId) {
        this.activity = activity;
        this.view = view;
        this.gameId = gameId;
        this.pkId = pkId;
    }

    private void onContributeResult(HashMap<Object, Object> resultMap) {
        loading = false;
        // loading is cleared before this check, so a later reload is not blocked.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (view != null) {
            // Called on every result that arrives while the activity lives, before the map is
            // checked.
            view.showLoading();
        }
        // A null map leaves the list, offset and hasMore unchanged.
        if (resultMap == null) {
            return;
        }
        int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
        String message = (String) resultMap.get(ApiConfig.messageKey);
        if (statusCode == 0) {
            Logger.error("PkRegalsModel", resultMap.toString());
            List<PkRegalDialogBean> contributeInfos = (List<PkRegalDialogBean>) resultMap.get("contributeInfos");
            //0说明首次加载
            if(offset == 0) {
                regals.clear();
            }
            //添加数据
            if (contributeInfos != null && !contributeInfos.isEmpty()) {
                regals.addAll(contributeInfos);
                offset += contributeInfos.size();
            }
            //计算是否还有翻页
            hasMore = contributeInfos != null && contributeInfos.size() >= 20;
            if(view != null) {
                view.setFooterState(hasMore ? 0 : 2);
            }
            if (view != null) {
                view.notifyDataChanged();
            }
        } else {
            // A non-zero status shows the server message and leaves the list and offset unchanged.
            Utils.showToast(message);
        }
    }

    private void requestPage() {
        if(!loading) {
            loading = true;
            if(view != null) {
                // Footer state 0 while the first page loads, 1 for later pages.
                view.setFooterState(offset == 0 ? 0 : 1);
            }
            RequestParams parameters = new RequestParams();
            // startIndex is the current offset, and the count of 20 matches the full-page test in
            // onContributeResult.
            String url = HttpRequest.transform(String.format("v2/ygames/pkgame/%d/%d/contribute?startIndex=%d&count=20", gameId, pkId, offset), 1);
            Logger.error("PkRegalsModel", "贡献榜URL---" + url);
            HttpRequest request2 = new HttpRequest(url, parameters, new PkContributeParser(), activity);
            request2.executeGet(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(HttpRequest httpRequest, Object result) {
                    onContributeResult((HashMap<Object, Object>) result);
                }
            });
        }
    }

    public ArrayList<PkRegalDialogBean> getRegals() {
        return regals;
    }

    /**
     * Ignored while a request is pending, so offset is not reset under a page that has not arrived
     * yet.
     */
    public void reload() {
        if(!loading) {
            offset = 0;
            requestPage();
        }
    }

    /**
     * Does nothing after a short page or while a request is pending.
     */
    public void loadMore() {
        if(hasMore && !loading) {
            requestPage();
        }
    }
}
