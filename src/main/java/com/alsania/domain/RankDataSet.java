/*
 * Holds a ranking: one user's own entry plus a list of further entries, both parsed from a single
 * JSONObject. parse reads the own entry from the top-level object's keys and the list from its
 * subRankDataList array, turning each element back into a string for RankUserInfo.parse.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankDataSet {

    /**
     * Both fields start non-null, so a set whose JSON lacks subRankDataList still returns an empty
     * list.
     */
    private RankUserInfo ownRank = new RankUserInfo();
    private ArrayList<RankUserInfo> subRanks = new ArrayList<>();

    public RankDataSet() {
    }

    public static RankDataSet parse(JSONObject json) {
        try {
            if (json == null) {
                return null;
            }

            RankDataSet rankData = new RankDataSet();
            //ta的排行
            RankUserInfo dto_rank = RankUserInfo.parse(json.toString());
            if (dto_rank != null) {
                rankData.setOwnRank(dto_rank);
            }
            //部分排名
            JSONArray jRanks = json.optJSONArray("subRankDataList");
            if (jRanks != null) {
                ArrayList<RankUserInfo> subRanks = new ArrayList<RankUserInfo>();
                for (int i = 0; i < jRanks.length(); i++) {
                    // An element that is not an object makes optJSONObject return null and
                    // toString throw; the broad catch then makes the whole parse return null.
                    RankUserInfo dto_rank_i = RankUserInfo.parse(jRanks.optJSONObject(i).toString());
                    if (dto_rank_i != null) {
                        subRanks.add(dto_rank_i);
                    }
                }
                rankData.setSubRanks(subRanks);
            }

            return rankData;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public RankUserInfo getOwnRank() {
        return ownRank;
    }

    public void setOwnRank(RankUserInfo ownRank) {
        this.ownRank = ownRank;
    }

    public void setSubRanks(ArrayList<RankUserInfo> subRanks) {
        this.subRanks = subRanks;
    }

    public ArrayList<RankUserInfo> getSubRanks() {
        return subRanks;
    }
}
