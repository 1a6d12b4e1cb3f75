package com.alsania.domain;

import com.alsania.domain.store.WandRight;

import java.util.ArrayList;
import java.util.List;

/** What a user card shows off: VIP badges, clothes, cars, guards and wand credits (UserCardResponse). */
public class UserCardAchievementInfo {
    /**
     * The lists are final and handed out as the fields themselves: callers fill them through the
     * getters, and they are never null.
     */
    private final ArrayList<String> vipUrls = new ArrayList<>();
    private final ArrayList<String> clothUrls = new ArrayList<>();
    private final ArrayList<String> carUrls = new ArrayList<>();
    private final ArrayList<GuardIcon> guardIcons = new ArrayList<>();
    /**
     * WandCredits has only a setter and stays null until it is set.
     */
    private List<WandRight> wandCredits;

    public ArrayList<String> getVipUrls() { return vipUrls; }
    public ArrayList<String> getClothUrls() { return clothUrls; }
    public ArrayList<String> getCarUrls() { return carUrls; }
    public ArrayList<GuardIcon> getGuardIcons() { return guardIcons; }
    public void setWandCredits(List<WandRight> wandCredits) { this.wandCredits = wandCredits; }

    /** A guard: its avatar and the badge of its guard type. */
    public static class GuardIcon {
        private String avatarUrl;
        private String typeIconUrl;

        public String getAvatarUrl() { return avatarUrl; }
        public String getTypeIconUrl() { return typeIconUrl; }
    }
}
