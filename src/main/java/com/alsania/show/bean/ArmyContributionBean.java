/*
 * Builds a contribution ranking list from the "contributionlist" array of a JSON reply, one bean
 * per element. Each bean holds a member's uid, nickname, avatar, image, rank and total
 * contribution. jsonToContributionBean fills each bean through the setters, and the getters read
 * the values back.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyContributionBean implements Serializable{

	private String avatar;
    private String nickName;
    private String normalImage;
	private int rank;
	private int totalContribution;
	private int uid;

	/**
	 * Returns an empty list when object is null. Each element is parsed inside its own try block,
	 * so an element that throws, such as a non-object entry that yields a null jsonObject, is
	 * printed and skipped while the rest are still added. With three entries and a bad second one,
	 * the list holds two beans.
	 */
	public static ArrayList<ArmyContributionBean> jsonToContributionBean(JSONObject object) throws JSONException {
		ArrayList<ArmyContributionBean> contributions = new ArrayList<>();
		if (object != null) {
			JSONArray jsonArray = object.optJSONArray("contributionlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ArmyContributionBean bean = new ArmyContributionBean();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    bean.setUid(jsonObject.optInt("uid"));
                    bean.setNickName(jsonObject.optString("nickName"));
                    bean.setAvatar(jsonObject.optString("avatar"));
                    bean.setRank(jsonObject.optInt("rank"));
                    // Reads the key spelled "toltalContribution"; an element that has no key with
                    // this exact spelling leaves the total at 0.
                    bean.setTotalContribution(jsonObject.optInt("toltalContribution"));
                    bean.setNormalImage(jsonObject.optString("normalImage"));
                    contributions.add(bean);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
		}
		return contributions;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNormalImage() {
		return normalImage;
	}

	public int getRank() {
		return rank;
	}

	public int getTotalContribution() {
		return totalContribution;
	}

	public int getUid() {
		return uid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNormalImage(String normalImage) {
		this.normalImage = normalImage;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTotalContribution(int totalContribution) {
		this.totalContribution = totalContribution;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
