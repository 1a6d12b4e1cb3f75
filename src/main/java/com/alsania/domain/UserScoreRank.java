/*
 * Holds a user's score and ranking result parsed from a JSON string. parse reads the score, rank
 * and money keys, turns dateline from seconds into a Date, and derives moneyDifference from the
 * two money fields it has just set.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserScoreRank {
	
	private int category;	 //积分类型
	private int totalScore;	//总积分
	private int lastTotalScore;//上次总积分
	private int changeScore;//积分变化
	private String totalRankDesc;//总排名描述
	private	int totalRank;//总排名
	private Date dateline;

	private int totalMoney;
	private int money;

	private int moneyDifference; //totalMoney 与 money 之差
	private int beautyChange;

	public static UserScoreRank parse(String jsonString) {
		UserScoreRank userScoreRank = null;
		if (jsonString != null) {
			// Created before the JSON is parsed, so a malformed string returns an object whose
			// numbers are 0 and whose dateline is null.
			userScoreRank = new UserScoreRank();

			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				userScoreRank.setCategory(jsonObj.optInt("category"));
				userScoreRank.setTotalScore(jsonObj.optInt("totalscore"));
				userScoreRank.setTotalRank(jsonObj.optInt("totalrank"));
				userScoreRank.setTotalRankDesc(jsonObj.optString("totalrankdesc"));
				userScoreRank.setLastTotalScore(jsonObj.optInt("last_totalscore"));
				userScoreRank.setChangeScore(jsonObj.optInt("changescore"));
				long time = jsonObj.optLong("dateline");
				// The value is taken as seconds and Date wants milliseconds, so 1000 becomes
				// 1,000,000 ms; a missing key gives 0 and thus the Unix epoch, not null.
				userScoreRank.setDateline(new Date(time * 1000));
				userScoreRank.setTotalMoney(jsonObj.optInt("totalmoney"));
				userScoreRank.setMoney(jsonObj.optInt("money"));

				// Must run after setTotalMoney and setMoney, since it reads them back: totalmoney
				// 500 and money 120 give 380; with both keys missing it is 0.
				userScoreRank.setMoneyDifference(userScoreRank.getTotalMoney() - userScoreRank.getMoney());
				userScoreRank.setBeautyChange(jsonObj.optInt("beautychange"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userScoreRank;
	}

	public int getTotalMoney() {
		return totalMoney;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public int getMoney() {
		return money;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public void setTotalRankDesc(String totalRankDesc) {
		this.totalRankDesc = totalRankDesc;
	}

	public void setTotalRank(int totalRank) {
		this.totalRank = totalRank;
	}

	public void setLastTotalScore(int lastTotalScore) {
		this.lastTotalScore = lastTotalScore;
	}

	public void setChangeScore(int changeScore) {
		this.changeScore = changeScore;
	}

	public void setTotalMoney(int totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setMoneyDifference(int moneyDifference) {
		this.moneyDifference = moneyDifference;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setBeautyChange(int beautyChange) {
		this.beautyChange = beautyChange;
	}
}
