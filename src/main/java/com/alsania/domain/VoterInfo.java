/*
 * Builds a voter from one JSON object string and turns the birthday from seconds since the epoch
 * into a Date; uid is read but has no getter.
 */
package com.alsania.domain;

import java.util.Date;
import org.json.JSONObject;

/** A voter (ResponseParser.parseVoters). */
public class VoterInfo {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private Date birthday;
    private String intro;
    private int voteNum;

    /**
     * Any failure, including a null or malformed string, returns null instead of throwing.
     */
    public static VoterInfo fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            VoterInfo b = new VoterInfo();
            b.uid = o.optInt("uid");
            b.nickname = o.optString("nickname");
            b.avatar = o.optString("avatar");
            b.gender = o.optInt("gender");
            // The seconds are multiplied by 1000 to give Date's milliseconds, so 86400 becomes
            // 86,400,000 ms, one day after the epoch. A missing key gives 0, the epoch itself.
            b.birthday = new Date(o.optLong("birthday") * 1000);
            b.intro = o.optString("intro");
            b.voteNum = o.optInt("vote_num");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public String getIntro() { return intro; }
    public int getVoteNum() { return voteNum; }
}
