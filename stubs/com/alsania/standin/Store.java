package com.alsania.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server's storage: accounts, sessions, SMS codes and uploaded files, kept in
 * memory for one StandInServer run. Callers hold the Store's lock (the server takes it per request).
 */
public final class Store {
    public static final class Account {
        public final int uid;
        public String account, pass, nickname, avatar = "", mobile = "", email = "", device = "";
        /** Password that serv_loginmobile.php gives a code login ("mb" + token + code), kept for auto-login. */
        public String fastPass;
        public int gender, alterpwd;
        /** Juvenile mode (1 on) and its 4-digit password. */
        public int juvenile;
        public String juvenilePass;
        public long money;
        /** Until when (seconds) the account is exposed, as bought with serv_order.php. */
        public long exposedUntil;

        /** Takes coins; a short balance is refused (-300), as the room's paid actions answer. */
        public void pay(long coins) throws StandInServer.Fail {
            if (money < coins) throw new StandInServer.Fail(-300, "金币不足");
            money -= coins;
        }
        public boolean visitor, whiteUser;
        /** A verified anchor allowed to go live from the phone (in the room whose id is its uid). */
        public boolean anchor;
        /** The room the account last entered (0 after leaving it). */
        public int room;
        /** Profile fields set through serv_updateprofile.php (birthday and location first at serv_reg.php). */
        public final JSONObject profile = new JSONObject();
        /** Unread counts by kind (fans, praise, comment, visit, gift, glory, hello, ...) that serv_getnotif.php reports. */
        public final Map<String, Integer> notif = new HashMap<>();
        /** A push (pushid, action items) serv_getnotif.php hands out once. */
        public JSONObject push;
        /** Backpack gifts: count by gift id. */
        public final Map<Integer, Integer> bag = new LinkedHashMap<>();

        Account(int uid) {
            this.uid = uid;
        }

        public void bump(String kind) {
            notif.merge(kind, 1, Integer::sum);
        }
    }

    /** A versioned set of resource tables (name to entries); each table keeps the version it last changed at. */
    public static final class ResourceSet {
        public int version;
        public final Map<String, JSONArray> tables = new LinkedHashMap<>();
        private final Map<String, Integer> changed = new HashMap<>();

        public void put(String table, JSONArray entries) {
            tables.put(table, entries);
            changed.put(table, ++version);
        }

        /** The tables changed after version since. */
        public JSONObject since(int since) throws JSONException {
            JSONObject out = new JSONObject();
            for (Map.Entry<String, JSONArray> e : tables.entrySet()) {
                if (changed.get(e.getKey()) > since) out.put(e.getKey(), e.getValue());
            }
            return out;
        }
    }

    /** A live room of the home hall: its anchor, the hall tag it is listed under, its audience. */
    public static final class Room {
        public final int roomid;
        public String nickname, avatar = "", title = "", notice = "", greetings = "";
        public int tagId, members;
        public boolean live;
        /** The anchor's grade score (enter-room reply "hostvalue"). */
        public long hostvalue;
        /** Room managers, and the viewers the room has muted or kicked out (AudienceEndpoints). */
        public final java.util.Set<Integer> admins = new java.util.HashSet<>(), silenced = new java.util.HashSet<>(), kicked = new java.util.HashSet<>();

        Room(int roomid) {
            this.roomid = roomid;
        }
    }

    /** A home-hall tag (page); showLiveStatus 1 shows the live badges on its rooms. */
    public static final class Tag {
        public final int id;
        public final String name;
        public final int showLiveStatus;

        Tag(int id, String name, int showLiveStatus) {
            this.id = id;
            this.name = name;
            this.showLiveStatus = showLiveStatus;
        }
    }

    /** A team ("army"): members by uid with their role (0 member, 1 manager, 2 captain), join requests, rallies, contributions. */
    public static final class Team {
        public final int id;
        public String name, icon = "", announcement = "";
        public int level = 1, capacity = 50;
        public final Map<Integer, Integer> roles = new LinkedHashMap<>();
        /** Join requests: uid to [status (0 waiting, 1 accepted, 2 refused), apply time, manager uid]. */
        public final Map<Integer, long[]> requests = new LinkedHashMap<>();
        /** Rallies: [room id, sender uid, time], newest last. */
        public final List<long[]> rallies = new ArrayList<>();
        /** Contributions: [uid, amount, time]. */
        public final List<long[]> contributions = new ArrayList<>();
        /** Sign-ins: uid to the day (epoch day) last signed and the count of sign-ins. */
        public final Map<Integer, long[]> signIns = new HashMap<>();

        Team(int id) {
            this.id = id;
        }

        public int captain() {
            for (Map.Entry<Integer, Integer> e : roles.entrySet()) if (e.getValue() == 2) return e.getKey();
            return 0;
        }
    }

    /** The store's goods each uid holds (StoreEndpoints), and each gift auction's {price, leader uid, coins he paid} by gift id. */
    public final Map<Integer, StoreEndpoints.Holdings> holdings = new HashMap<>();
    public final Map<Integer, int[]> auctions = new HashMap<>();

    public final Map<Integer, Team> teams = new LinkedHashMap<>();
    /** Claimed task rewards: "uid:taskId:day" (day 0 for one-off tasks). */
    public final java.util.Set<String> claimedTasks = new java.util.HashSet<>();
    private int nextTeamId = 1;

    public Team addTeam(String name, int captain) {
        Team t = new Team(nextTeamId++);
        t.name = name;
        t.roles.put(captain, 2);
        teams.put(t.id, t);
        return t;
    }

    /** The team uid belongs to, or null. */
    public Team teamOf(int uid) {
        for (Team t : teams.values()) if (t.roles.containsKey(uid)) return t;
        return null;
    }

    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** PK invites waiting for each room (fromRoomid, fromNickname, globalPk...) and the PK each room is in, by room (PkEndpoints). */
    public final Map<Integer, JSONArray> pkInvites = new HashMap<>();
    public final Map<Integer, JSONObject> pks = new HashMap<>();
    /** How long a PK lasts from its start, in seconds (PkEndpoints ends it then). */
    public int pkSeconds = 300;
    /** Rooms that asked their PK state (task 20201), as a room does once its socket is up. */
    public final java.util.Set<Integer> pkAsked = new java.util.HashSet<>();
    /** Multi red packets waiting in each room (v2/multiRedPacket/room/{room}). */
    public final Map<Integer, JSONArray> redPackets = new HashMap<>();
    /** Classic red packets by game id (RoomEffectsEndpoints): room, sender, coins, shares, "taken" uid → coins; and who asked for a room's packets. */
    public final Map<Integer, JSONObject> packetGames = new LinkedHashMap<>();
    public final java.util.Set<Integer> packetAskers = new java.util.HashSet<>();
    /** Anchor reminders: uid to the anchors whose going live it is told of. */
    public final Map<Integer, java.util.Set<Integer>> reminders = new HashMap<>();
    /** Song requests per room (RoomActionsEndpoints: songName, nickname, dateline, status 1 queued, 2 agreed, 3 refused); rooms whose anchor takes none. */
    public final Map<Integer, JSONArray> songRequests = new HashMap<>();
    public final java.util.Set<Integer> songsClosed = new java.util.HashSet<>();
    /** The chest box ids (treasureBoxes) the room's side drawer lists (v2/homepage/getLeftSlideData boxList). */
    public final JSONArray slideBoxes = new JSONArray();
    /** Coins given by sender uid, per room (the VIP seats and gift rank). */
    public final Map<Integer, Map<Integer, Integer>> giftRanks = new HashMap<>();
    /** Free flowers given, per room. */
    public final Map<Integer, Integer> flowers = new HashMap<>();
    /** The free flowers an account may give a day, and each account's {epoch day, flowers given that day}. */
    public int flowersADay = 10;
    public final Map<Integer, long[]> flowersGiven = new HashMap<>();
    /** Gifts given by sender uid, by "room:gift name" (the gift panel's poster names the top sender). */
    public final Map<String, Map<Integer, Integer>> giftSenders = new HashMap<>();
    /** Each room's PK record: {PKs won, coins its side gathered in PKs} (v2/ygames/pkgame/pkpower). */
    public final Map<Integer, long[]> pkRecords = new HashMap<>();
    public final List<Tag> tags = new ArrayList<>();
    /** The events list (serv_getactivities.php). */
    public final JSONArray activities = new JSONArray();
    /** A PK photo board (PKActivity's titles): its title, category and gender, and the points of each uid entered on it. */
    public static final class PkBoard {
        public final String title;
        public final int category, gender;
        public final Map<Integer, Long> points = new LinkedHashMap<>();

        PkBoard(String title, int category, int gender) {
            this.title = title;
            this.category = category;
            this.gender = gender;
        }
    }

    /** The PK photo boards in their titles' order, the areas they are sifted by (id to name; 0 the whole country, as the profile's area_id), and the hall's posters (title, action, newImage, backImage, backColor, image, app_type). */
    public final List<PkBoard> pkBoards = new ArrayList<>();
    public final Map<Integer, String> areas = new LinkedHashMap<>();
    public final JSONArray hallPosters = new JSONArray();

    public PkBoard addPkBoard(String title, int category, int gender) {
        PkBoard b = new PkBoard(title, category, gender);
        pkBoards.add(b);
        return b;
    }

    /** The events (aid) each uid has joined. */
    public final Map<Integer, java.util.Set<Integer>> joinedEvents = new HashMap<>();

    /** A rank board of the rank tab: its category, name, page style (1 anchors, 2 stars, 3 PK) and points scored, each {id, points, when in seconds}, the id a uid on a star board, else a room id. */
    public static final class Board {
        public final int category, style;
        public final String name;
        public final List<long[]> points = new ArrayList<>();

        Board(int category, String name, int style) {
            this.category = category;
            this.name = name;
            this.style = style;
        }

        public void score(int id, long points, long when) {
            this.points.add(new long[]{id, points, when});
        }
    }

    /** The rank boards in the tab's order. */
    public final List<Board> boards = new ArrayList<>();

    public Board addBoard(int category, String name, int style) {
        Board b = new Board(category, name, style);
        boards.add(b);
        return b;
    }

    public Board board(int category) {
        for (Board b : boards) if (b.category == category) return b;
        return null;
    }

    /** Discovery topics: title to link. */
    public final Map<String, String> topics = new LinkedHashMap<>();
    /** System notices (title, note, dateline, image) and each account's glory notices (fuid, nickname, avatar, gender, content, dateline). */
    public final JSONArray systemNotices = new JSONArray();
    public final Map<Integer, JSONArray> gloryNotices = new HashMap<>();
    /** Reports filed on rooms, users and photos (uid, roomid, fuid, pid, note). */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Event votes: "aid:fuid" (the contestant) to each voter's uid and votes (serv_order.php, serv_getactvoters.php). */
    public final Map<String, Map<Integer, Integer>> votes = new HashMap<>();
    /** Ids given to photo comments when the message box lists them. */
    public int nextCommentId = 1;
    /** The me tab's card props (CardPropEndpoints): the car and pretty number each uid uses and the medal it wears, by id; when each car or number a uid holds runs out, by "uid:id" (seconds). */
    public final Map<Integer, Integer> carInUse = new HashMap<>(), numberInUse = new HashMap<>(), medalWorn = new HashMap<>();
    public final Map<String, Long> propEnds = new HashMap<>();

    public Tag addTag(int id, String name, int showLiveStatus) {
        Tag t = new Tag(id, name, showLiveStatus);
        tags.add(t);
        return t;
    }

    public Room addRoom(int roomid, String nickname, int tagId, int members, boolean live) {
        Room r = new Room(roomid);
        r.nickname = nickname;
        r.tagId = tagId;
        r.members = members;
        r.live = live;
        rooms.put(roomid, r);
        return r;
    }

    /** Follows: uid to the uids it follows. */
    public final Map<Integer, java.util.Set<Integer>> follows = new HashMap<>();
    /** Blacklists: uid to each blocked uid and when it was blocked (seconds). */
    public final Map<Integer, Map<Integer, Long>> blocks = new HashMap<>();
    /** Album photos by pid, in AlbumItem.parse's shape, each with its "comment" list. */
    public final Map<Integer, JSONObject> photos = new LinkedHashMap<>();
    public int nextPhotoId = 1;

    public java.util.Set<Integer> followsOf(int uid) {
        return follows.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> sessions = new HashMap<>();
    /** Last SMS code sent, by mobile number or account. */
    public final Map<String, String> codes = new HashMap<>();
    /** Password-reset tokens from serv_check_code.php, mapped to the mobile or account checked. */
    public final Map<String, String> resetTokens = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** The resource tables (v2/resource) and the PC resource tables (v2/pcsuiteservice/resource). */
    public final ResourceSet resources = new ResourceSet(), pcResources = new ResourceSet();
    /** The room posters (v2/yrooms/posters, ActivityInfo JSON). */
    public final org.json.JSONArray posters = new org.json.JSONArray();
    private int nextUid = 10001;
    private final SecureRandom random = new SecureRandom();

    /** By account name, bound mobile number, or uid. */
    public Account find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (key.equals(a.account) || key.equals(a.mobile) || key.equals(String.valueOf(a.uid))) return a;
        }
        return null;
    }

    public Account byNickname(String nickname) {
        for (Account a : accounts.values()) if (a.nickname.equals(nickname)) return a;
        return null;
    }

    public Account create(String account, String pass, String nickname) {
        Account a = new Account(nextUid++);
        a.account = account;
        a.pass = pass;
        a.nickname = nickname == null || nickname.isEmpty() ? "用户" + a.uid : nickname;
        if (account != null && account.matches("\\d{6,15}")) a.mobile = account;
        accounts.put(a.uid, a);
        return a;
    }

    /** Opens a session and returns its token. */
    public String login(Account a) {
        String token = token();
        sessions.put(token, a);
        return token;
    }

    public String issueCode(String target) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        return code;
    }

    /** True when code is the last one sent to target; a matched code is used up. */
    public boolean useCode(String target, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(target))) return false;
        codes.remove(target);
        return true;
    }

    public String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The push pop-up's choices (serv_deal_sysmessage.php), in order: {uid, pushid, type (1 closed, 2 its button), foxid}. */
    public final List<int[]> pushChoices = new ArrayList<>();
    /** The fans boards' gifts (GiftPanelEndpoints): each gift given in a room, {sender uid, coins, seconds}, oldest first. */
    public final Map<Integer, List<long[]>> roomGifts = new HashMap<>();
}
