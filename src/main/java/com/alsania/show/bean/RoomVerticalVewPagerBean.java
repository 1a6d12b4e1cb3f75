/*
 * Pairs a room id with an avatar; equality and hashing depend on roomId alone.
 */
package com.alsania.show.bean;

import java.util.Objects;

public class RoomVerticalVewPagerBean {
    private String avatar;
    private int roomId;

    public RoomVerticalVewPagerBean(int roomId, String avatar) {
        this.roomId = roomId;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomVerticalVewPagerBean that = (RoomVerticalVewPagerBean) o;
        // The avatar is ignored, so two beans for the same room with different avatars are equal.
        return roomId == that.roomId;
    }


    @Override
    public int hashCode() {
        // Objects.hashCode boxes the int, which yields roomId itself (42 for room 42). Changing
        // roomId through setRoomId while the bean sits in a hash set or map leaves it under the
        // old hash.
        return Objects.hashCode(roomId);
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
