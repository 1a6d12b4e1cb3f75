package com.alsania.show.bean;

/** Result of a mute/kick attempt: both sides' attack values, whether it may or did succeed and why. */
public class AttackValueInfo {
    public int operatorAttack;
    public int targetAttack;
    public boolean can;
    public String medalurl;
    public int remainTotal;
    public String reason;
    public boolean success;
    public DetailInfo detail;
    public NumInfo num;

    /** Where the operator's attack value comes from. */
    public class DetailInfo {
        public int level;
        public int wand;
        public int admin;
        public int vip;
    }

    /** Counts behind the attack value. */
    public class NumInfo {
        public int level;
        public int wand;
        public int vip;
    }
}
