/*
 * Runs one ServiceTask on the thread that calls run. run reads the task's action id, takes that
 * action's arguments from the task's parameter map, calls the matching ServerApi method and hands
 * the returned map to sendResult. sendResult adds the task's "activityName" parameter to the map,
 * posts it to the Handler as a Message whose what is the action id, and then reports the task to
 * ServiceHelper.onTaskFinished. Arguments are read with casts, so each key must hold the type its
 * case expects. Any exception during reading, the server call or delivery is caught, and a map
 * with status -1000 and the network-unavailable string is sent instead.
 */
package com.alsania.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jumei.ui.R;
import com.alsania.domain.AppInfo;
import com.alsania.domain.ChatMessage;
import com.alsania.domain.UserPageInfo;
import com.alsania.net.ApiConfig;
import com.alsania.net.ServerApi;
import com.alsania.ui.emoji.EmojiCache;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 具体任务请求类
 * <p>
 * 1000: 登录 <br>
 * 1001: 话题版玩 <br>
 * 1002: 单个版玩 <br>
 * 1003: 第三方登录 <br>
 * 1004: 个人资料获取 <br>
 * 1005: 照片上传 <br>
 * 1006: 个人资料更新 <br>
 * 1007: 搜索用户 <br>
 * 1008: 获取商品 <br>
 * 1009: 上传头像 <br>
 * 1010: 下单 <br>
 * 1011: 聊天室商品 <br>
 * 1012: 获取最近在聊用户 <br>
 * 10013: 用户寄语更改 <br>
 * 10014: 个人排名 <br>
 * 10015: 获取好友关注和粉丝 <br>
 * 10016: 获取好友粉丝 <br>
 * 10017: 用户赠送收到礼物 <br>
 * 10018: 获取room/get_member_list通用 <br>
 * 10019: 系统消息 <br>
 * 10020: 收到的礼物 <br>
 * 10021: 喜欢  点妹子最爱  点礼物最爱  取消最爱  点秀场最爱  取消秀场最爱 出现点操作 <br>
 * 10022: 秀场的会员列表 <br>
 * 10023: 妹子赞列表 <br>
 * 10024: 访问列表 <br>
 * 10025: 最爱列表 <br>
 * 10026: 个人的出席列表 <br>
 * 10027: 删除照片 <br>
 * 10028: 举报照片 <br>
 * 10029: 用户装备列表 <br>
 * 10030: 注册帐号 <br>
 * 10031: 反馈信息 <br>
 * 10032: 版本更新 <br>
 * 10033: 重置密码 <br>
 * 10034: 获取验证码 <br>
 * 10035: 第三方帐号更换手机 <br>
 * 10036: 活动详情 <br>
 * 10037: 活动表态获取列表 <br>
 * 10038: 评论列表 <br>
 * 10039: 活动个人参赛列表 <br>
 * 10040: 活动列表 <br>
 * 10041: 获取活动门票信息 <br>
 * 10042: 获取回复活动回复评论 <br>
 * 10043: 获取用户在某个活动中 的评论  <br>
 * 10044: 活动表态列表 <br>
 * 10048: 活动明星富豪榜单 <br>
 * 10049: 活动公共聊天 <br>
 * 10050: 照片秀评论列表 <br>
 * 10051: 评论照片秀照片 <br>
 * 10052: 修改用户关系 <br>
 * 10053: 获取赠送弹幕礼物列表 <br>
 * 10054: 判断帐号是否只存在一个 <br>
 * 10055: 第三方激活秀币 <br>
 * 10056: 附近的人获取列表 <br>
 * 10057: 赠送礼物 <br>
 * 10058: 第三方获取屏蔽用户信息 <br>
 * 10059: 第三方用户屏蔽更改 <br>
 * 10060: 更改活动宣言 <br>
 * 10063: 获取我的关注 <br>
 * 10064: 获取某条消息的id <br>
 * 10065: 根据评论id 删除自己的评论 <br>
 * 10068: 发起或者挂断视频<br>
 * 10069: 判断用户是否和某同性进行通话 <br>
 * 10070: 查询登录用户通话详情 <br>
 * 10071: 拒绝或者接受视频通话 <br>
 * 10072: 视频聊天记录 <br>
 * 10073: 新浪微博关于平台的人数统计图 <br>
 * 10074: 赠送了解充值里礼物包信息 <br>
 * 10075: 获取充值计算参考值 <br>
 * 10076: 充值或者扣费 <br>
 * 10077: 查询充值结果 <br>
 * 10081: 新手任务 <br>
 * 10082: 任务奖励领取 <br>
 * 10083: 获取道具列表 <br>
 * 10084: 使用道具 <br>
 * 10085: 购买道具或者装备 <br>
 * 10086: 获取道具或者装备的使用详情 <br>
 * 10087: 提交签到奖励 <br>
 * 10088: 分享领取优币 <br>
 * 10089: 九宫格获取奖励信息 <br>
 * 10090: 获取已拥有道具和装备 <br>
 * 10091: 获取用户兴趣爱好 <br>
 * 10092: 获取积分墙信息 <br>
 * 10093: 获取礼物的竞猜详情 <br>
 * 10094: 竞猜礼物 <br>
 * 10098: 获取家族海报列表 <br>
 * 10099: 家族相关的加入 退出 排序 取消申请等 <br>
 * 10100: 创建和家族编辑 <br>
 * 10101: 家族详情信息 <br>
 * 10102: 获取家族成员列表 <br>
 * 10103: 审核通过或者取消 删除 踢 立即完成 修改职务 家族长移交 家族解散 <br>
 * 10104: 家族排行榜请求 <br>
 * 10105: 搜索家族列表 <br>
 * 10106: 检查是否有权限创建家族 <br>
 * 10107: 获取家族消息列表 <br>
 * 10108: 删除家族消息 <br>
 * 10109: 增加或者移除 家族活动表态  <br>
 * 10110: 发布家族评论 <br>
 * 10111: 大跳广场获取版玩信息 <br>
 * 10112: 获取短信验证码配置 <br>
 * 10113: 获取短信商品列表 <br>
 * 10114: 获取人热门照片 <br>
 * 10117: 上传音频 <br>
 * 10118: 修改舞伴好友关系 <br>
 * 10119: 获取今日运势<br>
 * 10120: 获取舞伴配对列表 <br>
 * 10121: 获取重要通知信息（跳转页、内容页、词) <br>
 * 10122: 获取私信列表 <br>
 * 10123: 与舞搭操作 <br>
 * 10125: 获取游戏信息 <br>
 * 10126: 收音状态更新 <br>
 * 10127: 获取上传视频凭证 <br>
 * 10128: 退出登录 <br>
 * 10129: 发现界面 <br>
 * 20001: 进入秀场 <br>
 * 20002: 生成文件 <br>
 * 20003: 获取历史缓存消息 <br>
 * 20004: 秀场通用的相关 （送礼物 消除搜索 清屏 后台挂起 后台开启 ） <br>
 * 20005: 获取秀场用户列表 <br>
 * 20006: 赠送秀场礼物 背包 <br>
 * 20007: 崔礼列表 <br>
 * 20008: 获取通告 <br>
 * 20010: 获取舞蹈房列表 <br>
 * 20011: 秀币兑换优币 <br>
 * 20012: 获取秀场龙头 <br>
 * 20014: 获取网页推广列表   SEO优化 <br>
 * 20015: 游客登录 <br>
 * 20016: 获取某用户技能秀信息 <br>
 * 20017: 获取房间类型 标签房间列表 <br>
 * 20018: 获取秀场详情列表 <br>
 * 20019: 葫芦娃注册生成密码 <br>
 * 20020: 获取战队战士排行 <br>
 * 20023: 战队成员贡献排行 <br>
 * 20024: 战队海报 <br>
 * 20101: 获取红包设置 <br>
 * 20102: 提交fuid到服务器，获取不同类型状态信息，金额，数目，领取状态 <br>
 * 20103: 获取当前秀场红包列表 <br>
 * 20104: 获取某个用户的红包列表，以发送/接收方式 <br>
 * 20105: 获取某个游戏的红包详情 <br>
 * 20106: 获取PK秀场粉丝团排名 <br>
 * 20107: 获取该房间是否有红包 <br>
 * 20108: 主动关闭红包 <br>
 * 20111: pk商品详情 <br>
 * 20112: 上传头像 <br>
 * 20114: 后端聊天室发送特权通知 <br>
 * 20115: 后端聊天室发送特权通知 <br>
 * 20201: 获取创建房间标签 <br>
 * 20202: 创建房间修改房间名称 <br>
 * 30000: 获取热门歌曲列表 <br>
 * 30001: 获取自定义歌曲列表 <br>
 * 30002: 点歌 <br>
 * 30003: 获取本地精品歌单 <br>
 * 200026:获取红包游戏配置<br>
 * 200028:获取富豪座驾<br>
 * 200029:获取妖精user_id<br>
 * 200030: 获取标签列表<br>
 * 200057:获取推荐列表<br>
 * 200056:获取充值对话框状态信息<br>
 * 200073:发送文字弹幕<br>
 * 200074:上传秀场聊天室照片<br>
 * 200075:上传秀场聊天室视频<br>
 * 200080: 秀场送礼功能开关接口<br>
 * 200081:获取用户间关系 - 添加/删除好友<br>
 * 200082:获取用户间关系信息 - 好友信息查看<br>
 * 200035:获取私信动机<br>
 * 200070:发送鲜花<br>
 * </p>
 * 
 */
public class RequestTask implements Runnable {
    /**
     * The request being run. Its action id picks the case in run, and its parameter map supplies
     * every argument. The same object is passed to sendResult, so the Message and the finished
     * notice refer to it.
     */
    private ServiceTask task;

    /**
     * Receives the result Message. When this is null, sendResult posts nothing and also skips
     * ServiceHelper.onTaskFinished, so no result or finished notice goes out for the task.
     */
    private Handler handler;

    /**
     * Passed to most ServerApi calls and used for the fallback error string in the catch block. It
     * holds the application context, so this object keeps no reference to the Activity or other
     * short-lived context the caller passed in.
     */
    private Context context;

    public RequestTask(Context context, Handler handler, ServiceTask task) {
        this.task = task;
        this.handler = handler;
        // The context given to the constructor must be non-null, because getApplicationContext is
        // called on it at once. The application context lives as long as the process, which
        // matters because this runnable may finish after the calling screen is gone.
        this.context = context.getApplicationContext();
    }

    /**
     * 发送数据给消费者
     */
    public synchronized void sendResult(ServiceTask task, Object result,int arg1) {
        // sendResult is synchronized on this RequestTask only. It orders deliveries made through
        // one instance but does not order deliveries across different tasks. Nothing is done
        // without a handler: no Message is posted and the task is not marked finished.
        if (handler != null) {
            Message msg = new Message();
            // what carries the action id, so a shared Handler can switch on the same numbers run
            // uses. The next line casts result to HashMap and stores the task's "activityName"
            // parameter in it. A null or non-HashMap result throws there, and inside run that
            // exception reaches the catch block, which sends the error map instead. An absent
            // "activityName" is stored as a null value.
            msg.what = task.getActionId();
            ((HashMap<Object, Object>) result).put("activityName", task.getParams().get("activityName"));
            msg.obj = result;
            // Every call from run, the error path included, passes 0 here, so receivers cannot
            // tell success from failure by arg1 and must read the status inside the map.
            msg.arg1 = arg1;
            // sendMessage queues the Message on the Handler's looper, so the receiver reads the
            // map on that thread, not on this worker. The map object is handed over by reference.
            // Code here should not touch it after this point.
            handler.sendMessage(msg);
            //请求结束，通知任务管理
            ServiceHelper.onTaskFinished(task);
        }
    }

    @Override
    public void run() {
        // The try covers all parameter reads, the server call and sendResult itself. A missing
        // required key unboxes null and throws NullPointerException, and a value of the wrong type
        // throws ClassCastException. For example, a 1007 task without "startindex" reaches the
        // catch block and its receiver gets status -1000 with the network-unavailable message, not
        // a parameter error.
        try {
            // Set by whichever case runs. It stays null only if no case matches, and in that case
            // nothing is sent.
            HashMap<Object, Object> objectHashMap = null;
            int actionId = task.getActionId();
            // An action id with no matching case leaves the switch without sending a Message or
            // calling onTaskFinished. return and break do the same thing here, because the switch
            // is the last statement in the try. Variables declared in a case without braces stay
            // in scope for every case written below it, and later cases reuse many of them by
            // plain assignment.
            switch (actionId) {
            case 1000:// 登录
                // Login with account and password. "roomid" must be an Integer, because the cast
                // to Integer fails for any other boxed type. A missing "roomid" passes null on to
                // loginWithAccount.
                objectHashMap = ServerApi.getInstance().loginWithAccount(
                        (String) task.getParams().get("account"),
                        (String) task.getParams().get("password"),
                        (Integer) task.getParams().get("roomid"),
                        this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1001:// 话题版玩
                objectHashMap = ServerApi.getInstance().getBoardWithGender(
                        (Integer) task.getParams().get("area_id"),
                        (Integer) task.getParams().get("gender"), this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1002:// 单个版玩
                // "subcategory", "gender", "area_id" and "refresh_type" are optional and default
                // to 0, 0, 0 and "". "startindex", "recordnum", "category", "type" and "city" are
                // required.
                int category = 0;
                if (task.getParams().containsKey("subcategory")) {
                    // The local named category holds the "subcategory" entry, and the local named
                    // subcategory below holds the "category" entry. getSingleBoard gets
                    // subcategory as its fourth argument and category as its fifth, so keep the
                    // keys and the argument order together when editing.
                    category = (Integer) task.getParams().get("subcategory");
                }
                int startindex = (Integer) task.getParams().get("startindex");
                int recordnum = (Integer) task.getParams().get("recordnum");
                int gender = 0;
                if (task.getParams().containsKey("gender")) {
                    gender = (Integer) task.getParams().get("gender");
                }
                int subcategory = (Integer) task.getParams().get("category");
                int type = (Integer) task.getParams().get("type");
                int area_id = 0;
                if (task.getParams().containsKey("area_id")) {
                    area_id = (Integer) task.getParams().get("area_id");
                }
                int city = (Integer) task.getParams().get("city");
                String refresh_type="";
                if (task.getParams().containsKey("refresh_type")) {
                     refresh_type= (String) task.getParams().get("refresh_type");
                }
                objectHashMap = ServerApi.getInstance().getSingleBoard(
                        startindex, recordnum, gender, subcategory, category,
                        type, area_id, city, this.context);
                // Sends the caller's refresh_type back in the result, so the receiver gets it with
                // the board data. If getSingleBoard returns null, this put throws and the catch
                // path sends the error map instead.
                objectHashMap.put("refresh_type", refresh_type);
                sendResult(task, objectHashMap, 0);
                return;


            case 1003:// 第三方登录
                // Third-party login. Only oauthtype 2 reads the extra "nickname", "gender" and
                // "figureurl_2" strings into name, sex and lang. Any other type sends those three
                // as null.
                int oauthtype = (Integer) task.getParams().get("type");
                String name = null, sex = null, lang = null;
                if (oauthtype == 2) {
                    name = (String) task.getParams().get("nickname");
                    sex = (String) task.getParams().get("gender");
                    lang = (String) task.getParams().get("figureurl_2");
                }
                String accessId = (String) task.getParams().get("account");
                String accessToken = (String) task.getParams().get(
                        "accesstoken");
                // "expiretime" must be stored as a Long. An Integer value fails this cast with
                // ClassCastException and the task ends with the -1000 error map.
                long expiretime = (Long) task.getParams().get("expiretime");
                int refreshRoomId = (Integer) task.getParams().get("roomid");
                objectHashMap = ServerApi.getInstance().loginWithWeibo(
                        oauthtype, accessId, accessToken, expiretime, name,
                        sex, lang, refreshRoomId, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 1004:// 个人资料获取
                int fuid = (Integer) task.getParams().get("fuid");
                objectHashMap = ServerApi.getInstance().getProfileWithUid(fuid,
                        this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1006:// 个人资料更新
                // Profile update. password, old_password and imagePath are read without checks, so
                // absent keys pass null on to updateProfile. Only avatar_type has a default of 0
                // when absent.
                UserPageInfo userInfo = (UserPageInfo) task.getParams().get(
                        "userInfo");
                String password = (String) task.getParams().get("password");
                String oldPassword = (String) task.getParams().get(
                        "old_password");
                String path = (String) task.getParams().get("imagePath");
                int avatar_type = 0;
                if (task.getParams().containsKey("avatar_type")) {
                    avatar_type = (Integer) task.getParams().get("avatar_type");
                }
                objectHashMap = ServerApi.getInstance().updateProfile(userInfo,
                        password, oldPassword, path, avatar_type, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1005:// 照片上传
                // path was declared in case 1006 above and is only assigned here. This works
                // because 1005 sits below 1006 in the source. Moving this case above 1006 would
                // leave path undeclared.
                path = (String) task.getParams().get("imagePath");
                int uid = -1;
                // The null check on get treats both an absent "uid" and a "uid" mapped to null as
                // -1. Blocks that use containsKey differ: there a key present with a null value
                // passes the check and then fails the unboxing.
                if (task.getParams().get("uid") != null) {
                    uid = (Integer) task.getParams().get("uid");
                }
                String tags = null;
                if (task.getParams().get("tags") != null) {
                    tags = (String) task.getParams().get("tags");
                }
                String note = null;
                if (task.getParams().get("note") != null) {
                    note = (String) task.getParams().get("note");
                }
                // The call takes note first, then the image path, the uid (-1 when unset) and the
                // tags. tags and note stay null when not supplied.
                objectHashMap = ServerApi.getInstance().uploadPhotoWithTags(
                        note, path, uid, tags, context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1007:// 搜索用户
                String search_keyword = (String) task.getParams().get("keyword");
                // User search. The fourth argument is fixed at 0, and only keyword and paging come
                // from the request.
                int startindex_search_keyword = (Integer) task.getParams().get(
                        "startindex");
                int rcdnum_search_keyword = (Integer) task.getParams().get(
                        "recordnum");
                objectHashMap = ServerApi.getInstance().searchUser(
                        search_keyword, startindex_search_keyword,
                        rcdnum_search_keyword, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1008: // 获取商品
                String product_type = (String) task.getParams().get("type");
                int startindex_product = (Integer) task.getParams().get(
                        "startindex");
                int recordnum_product = (Integer) task.getParams().get(
                        "recordnum");
                String subcategory_product = (String) task.getParams().get(
                        "subcategory");
                // "act_id" and "roomid" default to -1 when their keys are absent. "type" and
                // "subcategory" are read as Strings here, unlike the Integer type used by the
                // board cases.
                int act_id_product = -1;
                if (task.getParams().containsKey("act_id")) {
                    act_id_product = (Integer) task.getParams().get("act_id");
                }
                int room_id_product = -1;
                if(task.getParams().containsKey("roomid")){
                    room_id_product = (Integer) task.getParams().get("roomid");
                }
                objectHashMap = ServerApi.getInstance().getSystemProducts(
                        product_type, startindex_product, recordnum_product,
                        subcategory_product, act_id_product,room_id_product, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1009:// 上传头像
                userInfo = (UserPageInfo) task.getParams().get("userInfo");
                password = (String) task.getParams().get("password");
                oldPassword = (String) task.getParams().get("old_password");
                path = (String) task.getParams().get("imagePath");
                objectHashMap = ServerApi.getInstance().updateProfile(userInfo,
                        password, oldPassword, path, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1010:// 下单
                int pid = (Integer) task.getParams().get("pid");
                // fUid and act_id stay null boxed Integers when absent, and orderProduct receives
                // those nulls unchanged. The key here is "actid", not the "act_id" used by case
                // 1008. money defaults to 0.
                Integer fUid = null;
                if (task.getParams().containsKey("fuid")) {
                    fUid = (Integer) task.getParams().get("fuid");
                }
                Integer act_id = null;
                if (task.getParams().containsKey("actid")) {
                    act_id = (Integer) task.getParams().get("actid");
                }
                int money = 0;
                if (task.getParams().containsKey("money")) {
                    money = (Integer) task.getParams().get("money");
                }
                objectHashMap = ServerApi.getInstance().orderProduct(pid, fUid,
                        act_id, money, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1011:// 获取聊天室商品
                // Chat-room goods go through getUserAlbumWithUid. "fuid", "type" and "gender" are
                // all required here. The result is the same album call that case 10029 makes with
                // type and gender set to 0.
                fUid = (Integer) task.getParams().get("fuid");
                int bought_type = (Integer) task.getParams().get("type");
                startindex_product = (Integer) task.getParams().get(
                        "startindex");
                recordnum_product = (Integer) task.getParams().get("recordnum");
                gender = (Integer) task.getParams().get("gender");
                objectHashMap = ServerApi.getInstance().getUserAlbumWithUid(fUid,
                        bought_type, gender, startindex_product,
                        recordnum_product, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 1012:// 获取最近在聊用户
                // Same getSingleBoard call and key mapping as case 1002, but the result does not
                // get a refresh_type entry.
                startindex = (Integer) task.getParams().get("startindex");
                category = 0;
                if (task.getParams().containsKey("subcategory")) {
                    category = (Integer) task.getParams().get("subcategory");
                }
                recordnum = (Integer) task.getParams().get("recordnum");
                gender = 0;
                if (task.getParams().containsKey("gender")) {
                    gender = (Integer) task.getParams().get("gender");
                }
                subcategory = (Integer) task.getParams().get("category");
                type = (Integer) task.getParams().get("type");
                if (task.getParams().containsKey("area_id")) {
                    int areaId = (Integer) task.getParams().get("area_id");
                }
                area_id = (Integer) task.getParams().get("area_id");
                city = (Integer) task.getParams().get("city");
                objectHashMap = ServerApi.getInstance().getSingleBoard(
                        startindex, recordnum, gender, subcategory, category,
                        type, area_id, city, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10013:// 用户寄语更改
                // Same updateProfile call as case 1009, with avatar_type fixed at 0. Only the
                // fields present in userInfo and the password strings take part.
                userInfo = (UserPageInfo) task.getParams().get("userInfo");
                password = (String) task.getParams().get("password");
                oldPassword = (String) task.getParams().get("old_password");
                path = (String) task.getParams().get("imagePath");
                objectHashMap = ServerApi.getInstance().updateProfile(userInfo,
                        password, oldPassword, path, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10014:// 个人排行
                fuid = (Integer) task.getParams().get("fuid");
                // The ranking type is read from the "category" key, not "type", and passed as the
                // second argument of getProfileValue.
                type = (Integer) task.getParams().get("category");
                objectHashMap = ServerApi.getInstance().getProfileValue(fuid,
                        type, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10015:// 获取好友关注和粉丝
                fuid = (Integer) task.getParams().get("fuid");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                type = (Integer) task.getParams().get("type");
                objectHashMap = ServerApi.getInstance().getFriends(fuid, type,
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10016:// 获取好友粉丝
                fuid = (Integer) task.getParams().get("fuid");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // Same endpoint as case 10015, but type is fixed at 2 and the request's "type" key
                // is ignored.
                type = 2;
                objectHashMap = ServerApi.getInstance().getFriends(fuid, type,
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10017:// 用户赠送收到礼物（我收到的礼物/送出礼物）
                fuid = (Integer) task.getParams().get("fuid");
                type = (Integer) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getGiftPersons(fuid,
                        type, startindex, recordnum, this.context);

                sendResult(task, objectHashMap, 0);

                return;
            case 10018:// 获取room/get_member_list通用
                fuid = (Integer) task.getParams().get("fuid");
                // For this endpoint "type" is a String list name, not the Integer used elsewhere.
                String listType = (String) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMemberList(fuid,
                        listType, startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10019:// 系统消息
                fuid = (Integer) task.getParams().get("fuid");
                listType = (String) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // getSystemNews takes the paging values before the list type. The values are read
                // in a different order than they are passed.
                objectHashMap = ServerApi.getInstance().getSystemNews(fuid,
                        startindex, recordnum, listType, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10020:// 收到的礼物
                fuid = (Integer) task.getParams().get("fuid");
                type = (Integer) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getReceiveGifts(fuid,
                        startindex, recordnum, type, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10021:// 喜欢 点妹子最爱 点礼物最爱 取消最爱 点秀场最爱 取消秀场最爱 出现点操作
                pid = (Integer) task.getParams().get("pid");
                // Like, favourite and un-favourite actions all go through interactWithObject. The
                // String "type" picks the action and "pid" the target. "position", "fuid" and
                // "proid" default to 0, but "fuid" is checked with get rather than containsKey, so
                // a "fuid" mapped to null also gives 0.
                String obj_type = (String) task.getParams().get("type");
                String act_note = (String) task.getParams().get("note");
                int position = 0;
                if (task.getParams().containsKey("position")) {
                    position = (Integer) task.getParams().get("position");
                }
                // 显示的用户ID
                int tempFuid = 0;
                if (task.getParams().get("fuid") != null) {
                    tempFuid = (Integer) task.getParams().get("fuid");
                }
                int product_id = 0;
                if (task.getParams().containsKey("proid")) {
                    product_id = (Integer) task.getParams().get("proid");
                }
                objectHashMap = ServerApi.getInstance().interactWithObject(pid,
                        obj_type, act_note, 0, tempFuid, product_id,
                        this.context);
                // The request's position is put into the result only when the server returned a
                // map. A null result still reaches sendResult, fails there, and the catch path
                // sends the error map.
                if (objectHashMap != null) {
                    objectHashMap.put("position", position);
                }
                sendResult(task, objectHashMap, 0);
                return;
            case 10022:// 秀场的会员列表
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // Cases 10022 to 10026 share getMemberList and differ only in the fixed list name:
                // "showoff", "praisephoto", "visit", "love" or "showoff4act". "fuid" is cast
                // inline and must be present.
                objectHashMap = ServerApi.getInstance().getMemberList(
                        (Integer) task.getParams().get("fuid"), "showoff",
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 10023:// 妹子赞列表
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMemberList(
                        (Integer) task.getParams().get("fuid"), "praisephoto",
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10024:// 访问列表
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMemberList(
                        (Integer) task.getParams().get("fuid"), "visit",
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10025:// 最爱列表
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMemberList(
                        (Integer) task.getParams().get("fuid"), "love",
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 10026:// 个人的出席列表
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMemberList(
                        (Integer) task.getParams().get("fuid"), "showoff4act",
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10027:// 删除照片
                // Delete photo: interactWithObject with the fixed action "deleteimage", no note,
                // and zeros for the other ids.
                objectHashMap = ServerApi.getInstance().interactWithObject(
                        (Integer) task.getParams().get("pid"), "deleteimage",
                        null, 0, 0, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 10028:// 举报照片
                pid = (Integer) task.getParams().get("pid");
                // Report photo: same call as delete, but with "reportimage" and the caller's
                // "note" as the reason text.
                obj_type = "reportimage";
                act_note = (String) task.getParams().get("note");
                objectHashMap = ServerApi.getInstance().interactWithObject(pid,
                        obj_type, act_note, 0, 0, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 10029:// 用户装备列表
                fuid = (Integer) task.getParams().get("fuid");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // Equipment list reuses the album call with type 0 and gender 0. Only "fuid" and
                // paging come from the request.
                objectHashMap = ServerApi.getInstance().getUserAlbumWithUid(fuid, 0,
                        0, startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10030:// 注册帐号
                String account = (String) task.getParams().get("account");
                password = (String) task.getParams().get("password");
                String nickName = (String) task.getParams().get("nickname");
				// The String under "type" is passed as pingback, the third argument of
				// registerAccount. "birthday" must be a java.util.Date and "roomid" and "gender"
				// Integers.
				String pingback = (String) task.getParams().get("type");
                String avatars = (String) task.getParams().get("avatar");
                Date birthday = (Date) task.getParams().get("birthday");
                int registerRoomId = (Integer) task.getParams().get("roomid");

                gender = (Integer) task.getParams().get("gender");
                String location = (String) task.getParams().get("location");
                // referee_showid defaults to "" rather than null when the key is absent.
                String refereeShowId="";
				if(task.getParams().containsKey("referee_showid")){
					refereeShowId= (String) task.getParams().get("referee_showid");
				}
                objectHashMap = ServerApi.getInstance().registerAccount(account,
                        password, pingback, nickName, gender, birthday, avatars,
                        location, refereeShowId,registerRoomId, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10031:// 反馈信息
                type = (Integer) task.getParams().get("type");
                // The version sent with the feedback comes from AppInfo, not from the request map.
                String version = AppInfo.getInstance().getVersionName();
                note = (String) task.getParams().get("note");

                objectHashMap = ServerApi.getInstance().feedbackVersion(type,
                        version, note, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10032:// 版本更新
                int nt = (Integer) task.getParams().get("nt");
                int checkuid = (Integer) task.getParams().get("uid");
                String version_str = (String) task.getParams()
                        .get("version_str");

                objectHashMap = ServerApi.getInstance().checkVersion(nt,
                        checkuid, version_str, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10033:// 重置密码
                password = (String) task.getParams().get("password");
                oldPassword = (String) task.getParams().get("old_password");
                // Password reset reuses updateProfile with a null profile and null image path, so
                // only the two password strings take part.
                objectHashMap = ServerApi.getInstance().updateProfile(null,
                        password, oldPassword, null, 0, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10034:// 获取验证码
                int smstype = (Integer) task.getParams().get("type");
                String mobile = (String) task.getParams().get("mobile");
                // The auth token for the code request is stored under the "account" key.
                String authtoken = (String) task.getParams().get("account");
                objectHashMap = ServerApi.getInstance().getIdentifyingCode(
                        mobile, smstype, authtoken, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10035:
                int operationtype = (Integer) task.getParams().get("type");
                // Submit code: the check code is under "yz", the phone under "mobile" and the
                // token under "account". Case 20019 uses the same three keys.
                String checkcode = (String) task.getParams().get("yz");
                String phone = (String) task.getParams().get("mobile");
                String token = (String) task.getParams().get("account");
                objectHashMap = ServerApi.getInstance().submitIdentifyingCode(
                        phone, operationtype, token, checkcode, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10036: {
                // Wrapping a case in braces gives aid and fuid1 their own scope, so later braced
                // cases can declare them again. fuid1 is declared without braces in case 20006. No
                // case below that one may declare fuid1 again.
                int aid = (Integer) task.getParams().get("aid");
                int fuid1 = (Integer) task.getParams().get("fuid");
                // Activity detail without a list page: start index and record count are both 0.
                objectHashMap = ServerApi.getInstance().getActivityDetail(aid,
                        0, 0, fuid1, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10037: {// 活动表态获取列表
                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");

                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // Cases 10037 and 10038 make the same getActivityDetail call with paging. The
                // action id is the only thing that tells their results apart.
                objectHashMap = ServerApi.getInstance().getActivityDetail(aid,
                        startindex, recordnum, fuid1, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10038: {// 评论列表
                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");

                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getActivityDetail(aid,
                        startindex, recordnum, fuid1, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10039: {// 活动个人参赛列表
                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");
                objectHashMap = ServerApi.getInstance().getActivityUserInfo(
                        aid, fuid1, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10040: {
                type = (Integer) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getActivityList(type,
                        startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10041: {

                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // Same activity-list call as case 10040 with the type fixed at 2. Only paging
                // comes from the request.
                objectHashMap = ServerApi.getInstance().getActivityList(
                        2, startindex,
                        recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10042: {

                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");
                // Replies name two users, each as an id and nickname pair ("auid"/"anickname" and
                // "buid"/"bnickname"). The text comes from "note".
                int auid = (Integer) task.getParams().get("auid");
                String anickname = (String) task.getParams().get("anickname");
                int buid = (Integer) task.getParams().get("buid");
                String bnickname = (String) task.getParams().get("bnickname");
                String content = (String) task.getParams().get("note");
                objectHashMap = ServerApi.getInstance()
                        .replyActivityComment(aid, fuid1, auid, anickname,
                                buid, bnickname, content, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10043: {
                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance()
                        .getActivityUserComments(aid, fuid1, startindex,
                                recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10044: {
                type = (Integer) task.getParams().get("type");
                // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                // getActivityVoters takes paging before type, in a different order than the values
                // are read.
                objectHashMap = ServerApi.getInstance().getActivityVoters(aid,
                        fuid1, startindex, recordnum, type, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10050: {
                // 照片秀id
                int photoId = (Integer) task.getParams().get("pid");

                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                int commenttype = 0;
                // A missing or null "type" means comment type 0.
                if (task.getParams().get("type") != null) {
                    commenttype = (Integer) task.getParams().get("type");
                }
                objectHashMap = ServerApi.getInstance().getPhotoComments(
                        commenttype, photoId, startindex, recordnum,
                        this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10051: {
                // 照片秀id
                int pId = (Integer) task.getParams().get("pid");
                // 用户ID
                int fuid1 = (Integer) task.getParams().get("fuid");
                int auid = (Integer) task.getParams().get("auid");
                String anickname = (String) task.getParams().get("anickname");
                int buid = (Integer) task.getParams().get("buid");
                String bnickname = (String) task.getParams().get("bnickname");
                String content = (String) task.getParams().get("note");
                int commenttype = 0;
                if (task.getParams().get("type") != null) {
                    commenttype = (Integer) task.getParams().get("type");
                }
                // Same two-user reply shape as case 10042, but the first argument is the comment
                // type and the target is a photo id.
                objectHashMap = ServerApi.getInstance().replyPhotoComment(
                        commenttype, pId, fuid1, auid, anickname, buid,
                        bnickname, content, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10052: {// 修改用户关系
                fuid = (Integer) task.getParams().get("fuid");
                type = (Integer) task.getParams().get("type");
                objectHashMap = ServerApi.getInstance().updateFriendship(fuid,
                        type, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }

            case 10053:

                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getSystemGifts(
                        startindex, recordnum, this.context);

                sendResult(task, objectHashMap, 0);
                return;

            case 10054:// 判断帐号是否只存在一个
                String authStr = (String) task.getParams().get("value");
                String authType = (String) task.getParams().get("type");
                objectHashMap = ServerApi.getInstance().checkAccountOnly(
                        authStr, authType, this.context);
                sendResult(task, objectHashMap, 0);
                return;

            case 10055:// 第三方激活秀币
            	// "type" may be any object. It is turned into text with toString, so Integer 3
            	// becomes "3", and an absent key leaves type2 null.
            	Object coinType=task.getParams().get("type");
            	String type2=null;
            	if(coinType!=null){
            		type2=coinType.toString();
            	}
            	Object value=task.getParams().get("param1");
            	int param1=0;
            	if(value!=null){
            		// "param1" also accepts any object; it is turned to text and parsed with
            		// Utils.parseInt. Absent gives 0.
            		param1=Utils.parseInt(value.toString());
            		
            	}
                objectHashMap = ServerApi.getInstance().activate(type2, param1, this.context);
                sendResult(task, objectHashMap, 0);
            	return;
            case 10056: {
            	type = (Integer) task.getParams().get("type");
                // This case reads camelCase "startIndex" and "recordNum", while most cases use
                // lower-case keys. A caller using the lower-case keys fails the unboxing.
                startindex = (Integer) task.getParams().get("startIndex");
                recordnum = (Integer) task.getParams().get("recordNum");
                // Coordinates must be stored as Double. A Float or Integer fails the cast with
                // ClassCastException.
                double longitude = (Double)task.getParams().get("longitude");
                double latitude = (Double)task.getParams().get("latitude");
                objectHashMap = ServerApi.getInstance().getNearByUsers(type, startindex, recordnum, longitude, latitude, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            
            case 10057:
            	int toFuid = (Integer) task.getParams().get("fuid");
            	int giftType = (Integer) task.getParams().get("type");
            	String gids = (String) task.getParams().get("gids");
            	String objectName = (String) task.getParams().get("note");
            	int sourceType = 0;
            	// sourceType comes from "category" and defaults to 0. giveGift takes gids before
            	// giftType, and context before sourceType.
            	if(task.getParams().containsKey("category")){
            		sourceType=(Integer) task.getParams().get("category");
            	}
            	objectHashMap= ServerApi.getInstance().giveGift(toFuid,gids,giftType,objectName,this.context,sourceType);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10058:
            	// Blocked-user paging also uses the camelCase keys "startIndex" and "recordNum".
            	int queryBlockStartIndex = (Integer) task.getParams().get("startIndex");
            	int queryBlockRecordNum = (Integer) task.getParams().get("recordNum");
            	objectHashMap= ServerApi.getInstance().getBlockUserInfo(queryBlockStartIndex,queryBlockRecordNum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10059:
            	int thridPartyBlockFuid = (Integer) task.getParams().get("fuid");
            	int blockOpType = (Integer) task.getParams().get("type");
            	objectHashMap= ServerApi.getInstance().setBlockState(thridPartyBlockFuid,blockOpType,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10060:
            	int declatationActivityId = (Integer) task.getParams().get("aid");
            	String declatationContent = (String) task.getParams().get("declaration");
            	// The second argument of changeActivityDeclaration is fixed at 0. Only the
            	// activity id and the declaration text come from the request.
            	objectHashMap= ServerApi.getInstance().changeActivityDeclaration(declatationActivityId,0,declatationContent,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10063: {
                type = (Integer) task.getParams().get("type");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getMyAttention(
                		type, startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10064: {// 获取某条消息的id
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getCommentList(
                		startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            }
            case 10048: {
            	 // 活动ID
                int aid = (Integer) task.getParams().get("aid");
                // discussType comes from "category" and defaults to 0.
                int discussType = 0;
                if(task.getParams().containsKey("category")){
                	discussType = (Integer) task.getParams().get("category");
                }
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getActivityDiscuss(
                		aid,discussType, startindex, recordnum, this.context);
                sendResult(task, objectHashMap, 0);
            	return;
            }
            case 10049: {
                int aid = (Integer) task.getParams().get("aid");
                int replyType = 0;
                // replyType also defaults to 0 when "category" is absent.
                if(task.getParams().containsKey("category")){
                	replyType=(Integer) task.getParams().get("category");
                }
                String content = (String) task.getParams().get("note");
                objectHashMap = ServerApi.getInstance().sendActivityDiscussMessage(
                		aid,replyType, content, this.context);
                sendResult(task, objectHashMap, 0);
            	return;
            }
            case 10065: {
            	int commentId = (Integer) task.getParams().get("comment_id");
            	int commentTypeCode = 0;
            	// "comment_id" is required. The comment type defaults to 0 when "type" is absent
            	// or null.
            	if(task.getParams().get("type")!=null){
            		commentTypeCode=(Integer) task.getParams().get("type");
            	}
            	objectHashMap = ServerApi.getInstance().deleteCommentById(commentTypeCode,commentId,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            }
            case 10068: {
            	int callType = (Integer) task.getParams().get("type");
            	int callFuid = (Integer) task.getParams().get("fuid");
            	String callFrom = (String) task.getParams().get("from");
            	String callTo = (String) task.getParams().get("to");
            	// Every call field is required here, including "max_time".
            	int maxTime = (Integer) task.getParams().get("max_time");
            	objectHashMap = ServerApi.getInstance().privateCallConnection(callType,
            			callFuid,callFrom,callTo,
            			maxTime,
            			this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            }	
            case 10069: {
            	int fuid1 = (Integer) task.getParams().get("fuid");
            	objectHashMap = ServerApi.getInstance().checkPrivateCallState(fuid1,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            }
            case 10070:  
            	objectHashMap = ServerApi.getInstance().getPrivateCallDetail(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10071: 
            	int changeState = (Integer) task.getParams().get("status");
            	int rateIdForChange = (Integer) task.getParams().get("rateid");
            	// Accept or reject a call: "status" is the new state and "rateid" identifies the
            	// call record.
            	objectHashMap = ServerApi.getInstance().changePrivateCallDetail(changeState,rateIdForChange,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10072: 
            	startindex = (Integer) task.getParams().get("startindex");
            	recordnum = (Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().getPrivateCallRecords(startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10073: 
            	int messageType = (Integer) task.getParams().get("type");
            	int messagePushId = (Integer) task.getParams().get("pushid");
            	int messageFoxId = (Integer) task.getParams().get("foxid");
            	// "type", "pushid" and "foxid" are required and passed in that order.
            	objectHashMap = ServerApi.getInstance().statisticsMessage(messageType,messagePushId,messageFoxId,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;		
            case 10074: 
            	int packageId=(Integer) task.getParams().get("pid");
            	objectHashMap = ServerApi.getInstance().getGiftPackage(packageId,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;		
            case 10075: 
            	int params1=(Integer) task.getParams().get("type");
            	objectHashMap = ServerApi.getInstance().getRechargeValues(params1,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;		
            case 10076: 
            	int rechargefuid=(Integer) task.getParams().get("fuid");
            	int rechargeType=(Integer) task.getParams().get("type");
            	int productId=(Integer) task.getParams().get("product_id");
            	int rechargeCategory=(Integer) task.getParams().get("category");
            	// vip_productid and roomid default to 0. cardnum and password are read unchecked,
            	// so absent keys pass null. recharge takes category before product id.
            	int rechargeskuid=0;
            	if(task.getParams().containsKey("vip_productid")){
            		rechargeskuid=(Integer) task.getParams().get("vip_productid");
            	}                
            	String rechargeskuCard=(String) task.getParams().get("cardnum");
            	String rechargeskuPassword=(String) task.getParams().get("password");
            	//若无，默认是0
                int rechargeRoomId = 0;
                if(task.getParams().containsKey("roomid")){
                    rechargeRoomId = (Integer) task.getParams().get("roomid");
                }
            	objectHashMap = ServerApi.getInstance().recharge(rechargefuid,rechargeType,
            			rechargeCategory,productId,
            			rechargeskuCard,rechargeskuPassword,
                        rechargeskuid,rechargeRoomId,
            			this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10077:
            	String orderId=(String) task.getParams().get("orderid");
            	objectHashMap = ServerApi.getInstance().getRechargeResult(orderId,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;		
            case 10081:
            	int taskListfuid=(Integer) task.getParams().get("fuid");
            	objectHashMap = ServerApi.getInstance().getTaskList(taskListfuid,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10082:  
            	int taskAwardfuid=(Integer) task.getParams().get("fuid");
            	int taskAwardType_id=(Integer) task.getParams().get("task_id");
            	objectHashMap = ServerApi.getInstance().getTaskAward(taskAwardfuid,taskAwardType_id,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10083:  
            	int propsType=(Integer) task.getParams().get("type");
            	objectHashMap = ServerApi.getInstance().getPropsList(propsType,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10084:  
            	int use_admin_pid=(Integer) task.getParams().get("admin_pid");
            	int use_uid=(Integer) task.getParams().get("uid");
            	int use_fuid=(Integer) task.getParams().get("fuid");
            	objectHashMap = ServerApi.getInstance().useProp(use_admin_pid,use_uid,use_fuid,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10085:  
            	int buy_admin_pid=(Integer) task.getParams().get("admin_pid");
            	int buy_uid=(Integer) task.getParams().get("uid");
            	int buy_fuid=(Integer) task.getParams().get("fuid");
            	int buy_total_price=(Integer) task.getParams().get("used");
            	// buy_type defaults to -1 when "type" is absent. roomid is checked with get, so
            	// absent or null both give -1.
            	int buy_type = -1;
            	if(task.getParams().containsKey("type")){
            		buy_type=(Integer) task.getParams().get("type");
            	}
            	//若无，默认是-1
                int buy_roomid = -1;
            	if(task.getParams().get("roomid")!=null){
                	buy_roomid = (Integer) task.getParams().get("roomid");
                }

                //若无，默认是0
                int buy_app_show = 0;
                if(task.getParams().containsKey("app_show")){
                    buy_app_show=(Integer) task.getParams().get("app_show");
                }
            	// Any non-zero app_show takes the buyPropWithShow path and passes that value on.
            	// For example, app_show 1 calls buyPropWithShow with 1, while an absent key or 0
            	// calls buyProp without it.
            	if(buy_app_show != 0){
                    objectHashMap = ServerApi.getInstance().buyPropWithShow(buy_admin_pid,buy_uid,
                            buy_fuid,buy_total_price,
                            buy_roomid,buy_type,
                            buy_app_show,this.context);
                }else{
                    objectHashMap = ServerApi.getInstance().buyProp(buy_admin_pid,buy_uid,
                            buy_fuid,buy_total_price,
                            buy_roomid,buy_type,this.context);
                }
                sendResult(task, objectHashMap, 0);
            	return;
            case 10086:  
            	int admin_pid=(Integer) task.getParams().get("admin_pid");
            	// This endpoint uses underscore keys "start_index" and "record_num", not the
            	// "startindex" and "recordnum" used elsewhere.
            	int start_index=(Integer) task.getParams().get("start_index");
            	int record_num=(Integer) task.getParams().get("record_num");
            	objectHashMap = ServerApi.getInstance().getPropUsageDetail(admin_pid,start_index,record_num,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10087:  
            	int sign_fuid=(Integer) task.getParams().get("fuid");
            	int sign_day=(Integer) task.getParams().get("day");
            	String reward_ids=(String) task.getParams().get("reward_ids");
            	// commitAward takes the reward id string first, then the user id and day.
            	objectHashMap = ServerApi.getInstance().commitAward(reward_ids,sign_fuid,sign_day,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10088:  
            	int share_type=(Integer) task.getParams().get("type");
            	// "type" is required. task_id and share_type default to 0 when absent or null.
            	int share_task_id=0;
            	if(task.getParams().get("task_id")!=null){
            		share_task_id=(Integer) task.getParams().get("task_id");
            	}
            	int share_share_type=0;
            	if(task.getParams().get("share_type")!=null){
            		share_share_type=(Integer) task.getParams().get("share_type");
            	}
            	objectHashMap = ServerApi.getInstance().shareCallBack(share_task_id,share_type,share_share_type,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10089:  
            	objectHashMap = ServerApi.getInstance().getGridReward(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10090:  
            	// Owned props reuse getPropsList with type fixed at 0.
            	objectHashMap = ServerApi.getInstance().getPropsList(0, this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10091:  
            	objectHashMap = ServerApi.getInstance().getHobbies(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10092:  
            	objectHashMap = ServerApi.getInstance().getIntegralWall(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10093:  
            	int guess_fuid=(Integer) task.getParams().get("fuid");
            	int guess_gid=(Integer) task.getParams().get("gid");
            	objectHashMap = ServerApi.getInstance().getAuctionInfo(guess_fuid,guess_gid,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10094:  
            	// guess_fuid and guess_gid were declared in case 10093 and are reused here, so
            	// this case must stay below that one.
            	guess_fuid=(Integer) task.getParams().get("fuid");
            	guess_gid=(Integer) task.getParams().get("gid");
            	int guess_money=(Integer) task.getParams().get("money");
            	int addrate=(Integer) task.getParams().get("addrate");
            	objectHashMap = ServerApi.getInstance().auctionGift(guess_fuid,guess_gid,guess_money,addrate,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10098:  
            	objectHashMap = ServerApi.getInstance().getFamilyPosters(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10099:
                int join_type=(Integer) task.getParams().get("type");
            	int family_id=(Integer) task.getParams().get("family_id");
            	// The poster id defaults to 0 and the note to null when absent.
            	int posterId=0;
            	if(task.getParams().containsKey("id")){
            		posterId=(Integer) task.getParams().get("id");
            	}	
            	String text=null;
            	if(task.getParams().containsKey("note")){
            		text=(String) task.getParams().get("note");
            	}
            	objectHashMap = ServerApi.getInstance().joinFamily(join_type,family_id,posterId,text,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10100:
                int commit_type=(Integer) task.getParams().get("type");
                String family_name=null;
                if(task.getParams().containsKey("family_name")){
                	family_name=(String) task.getParams().get("family_name");
                }
                String family_introduction=null;
                if(task.getParams().containsKey("family_introduction")){
                	family_introduction=(String) task.getParams().get("family_introduction");
                }
                // Every field except "type" is optional. The boxed Integer fields stay null rather
                // than 0 when absent, so commitFamily can tell unset from zero.
                Integer image_type=null;
                if(task.getParams().containsKey("image_type")){
                	image_type=(Integer) task.getParams().get("image_type");
                }
                Integer commit_family_id=null;
                if(task.getParams().containsKey("family_id")){
                	commit_family_id=(Integer) task.getParams().get("family_id");
                }	
                Integer family_curr_class=null;
            	if(task.getParams().containsKey("family_curr_class")){
            		family_curr_class=(Integer) task.getParams().get("family_curr_class");
            	}
                String family_notice=null;
                if(task.getParams().containsKey("family_notice")){
                	family_notice=(String) task.getParams().get("family_notice");
                }
            	String poster_path = null;
            	if(task.getParams().containsKey("poster_path")){
            		poster_path=(String) task.getParams().get("poster_path");
            	}
                String medal_path = null;
            	if(task.getParams().containsKey("medal_path")){
                    medal_path=(String) task.getParams().get("medal_path");
                }
				objectHashMap = ServerApi.getInstance().commitFamily(commit_type,family_name,family_introduction,commit_family_id,
						image_type,family_curr_class,family_notice,poster_path,medal_path,this.context);
				sendResult(task, objectHashMap, 0);
				return;	
            case 10101:
            	family_id=(Integer) task.getParams().get("family_id");
            	objectHashMap = ServerApi.getInstance().getFamilyDetail(family_id,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10102:
            	family_id=(Integer) task.getParams().get("family_id");
                startindex=(Integer) task.getParams().get("startindex");
                recordnum=(Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().getFamilyMember(family_id,startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10103:
            	int manage_type=(Integer) task.getParams().get("type");
            	family_id=(Integer) task.getParams().get("family_id");
            	int manage_fuid=(Integer) task.getParams().get("fuid");	
            	// One call covers the member-management actions. "type" chooses the action, and
            	// "family_id" and "fuid" name the family and member.
            	objectHashMap = ServerApi.getInstance().manageFamilyMember(manage_type,family_id,manage_fuid,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10104:
            	int board_type=(Integer) task.getParams().get("board_type");
                startindex=(Integer) task.getParams().get("startindex");
                recordnum=(Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().getFamilyBoard(board_type,startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10105:
            	String keyword=(String) task.getParams().get("keyword");
                startindex=(Integer) task.getParams().get("startindex");
                recordnum=(Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().searchFamily(keyword,startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10106:
            	objectHashMap = ServerApi.getInstance().checkFamily(this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10107:
            	family_id=(Integer) task.getParams().get("family_id");
                startindex=(Integer) task.getParams().get("startindex");
                recordnum=(Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().getFamilyMessage(family_id,startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10108:
            	family_id=(Integer) task.getParams().get("family_id");
            	int delete_type=(Integer) task.getParams().get("type");
            	// The message id defaults to 0 when "id" is absent.
            	int delete_id=0;
            	if(task.getParams().containsKey("id")){
            		delete_id=(Integer) task.getParams().get("id");
            	}
            	objectHashMap = ServerApi.getInstance().deleteFamilyMessage(family_id,delete_type,delete_id,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10109:
            	int discuss_aid=(Integer) task.getParams().get("aid");
            	int discuss_fuid=(Integer) task.getParams().get("fuid");
            	int discuss_category=(Integer) task.getParams().get("category");
                startindex=(Integer) task.getParams().get("startindex");
                recordnum=(Integer) task.getParams().get("recordnum");
            	objectHashMap = ServerApi.getInstance().getFamilyDiscuss(discuss_aid,discuss_fuid,discuss_category,startindex,recordnum,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;	
            case 10110:
            	discuss_aid=(Integer) task.getParams().get("aid");
            	discuss_fuid=(Integer) task.getParams().get("fuid");
            	discuss_category=(Integer) task.getParams().get("category");
            	String discuss_text=(String) task.getParams().get("note");
            	objectHashMap = ServerApi.getInstance().publishFamilyDiscuss(discuss_aid,discuss_fuid,discuss_category,discuss_text,this.context);
            	sendResult(task, objectHashMap, 0);
            	return;
            case 10111://（大跳广场获取版玩信息）
            	 // Same getBoardWithGender call as case 1001, with both keys required.
            	 int area_id2 = (Integer) task.getParams().get("area_id");
                int gender2 = (Integer) task.getParams().get("gender");
                objectHashMap = ServerApi.getInstance().getBoardWithGender(
                		area_id2, gender2, this.context);
                sendResult(task, objectHashMap, 0);
                 return;
            case 10112:
            	int sms_task_id=(Integer) task.getParams().get("task_id");
            	int sms_opr_id=(Integer) task.getParams().get("opr_id");
            	int sms_rid=(Integer) task.getParams().get("roomid");
            	objectHashMap = ServerApi.getInstance().getSmsValues(sms_task_id,sms_opr_id,sms_rid,this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 10113:
            	sms_opr_id=(Integer) task.getParams().get("opr_id");
            	// getSmsList takes the context first and the operator id second.
            	objectHashMap = ServerApi.getInstance().getSmsList(this.context,sms_opr_id);
                sendResult(task, objectHashMap, 0);
                return;
            case 10114: {
                fuid = (Integer)task.getParams().get("fuid");
                type = (Integer) task.getParams().get("type");
                gender = (Integer)task.getParams().get("gender");
                startindex = (Integer) task.getParams().get("startindex");
                recordnum = (Integer) task.getParams().get("recordnum");
                objectHashMap = ServerApi.getInstance().getHotList(fuid, type, gender, startindex, recordnum, context);
                sendResult(task, objectHashMap, 0);
                // break inside the braces still leaves the switch, just as return does in the
                // earlier cases.
                break;
            }
            case 10117: {
                int audioType = 0;
                int duration = 0;
                String audioPath = null;
                if (task.getParams().get("type") != null) {
                    audioType = (Integer) task.getParams().get("type");
                }
                if (task.getParams().get("duration") != null) {
                    duration = (Integer) task.getParams().get("duration");
                }
                if (task.getParams().get("imagePath") != null) {
                    // The audio file path is read from the "imagePath" key. type and duration
                    // default to 0, and the path to null.
                    audioPath = (String) task.getParams().get("imagePath");
                }

                objectHashMap = ServerApi.getInstance().uploadMedia(audioPath, audioType, duration, context);
                sendResult(task, objectHashMap, 0);
                break;
            }

            case 10118: {
            	int relType = (Integer) task.getParams().get("type");
                fuid = (Integer)task.getParams().get("fuid");
                objectHashMap = ServerApi.getInstance().changeDancerRelation(fuid, relType, context);
                sendResult(task, objectHashMap, 0);
            	break;
            }
            case 10119:{
               objectHashMap= ServerApi.getInstance().getTodayLuck(context);
               sendResult(task,objectHashMap,0);
            }
            break;

            case 10120:{
                HashMap<Object,Object> paramsMap=task.getParams();
                // Casting an Object straight to int unboxes through Integer. A missing key throws
                // NullPointerException and a non-Integer value throws ClassCastException, the same
                // as the explicit Integer casts above.
                int ground=(int)paramsMap.get("fuid");
                int partnerType=(int)paramsMap.get("type");
                // The page start and size default to -1 when their keys are absent.
                int startIndex=paramsMap.containsKey("startindex")?(int)paramsMap.get("startindex"):-1;
                int recordNum=paramsMap.containsKey("recordnum")?(int)paramsMap.get("recordnum"):-1;
                objectHashMap=ServerApi.getInstance().getDancerPartner(ground,partnerType,startIndex,recordNum,context);
                sendResult(task,objectHashMap,0);
            }
            break;
            case 10121://推送消息
                 HashMap<Object,Object> hashMaps=task.getParams();
                int pingType=(int)hashMaps.get("category");
                // sub_category and pushid default to 0. "category" is required.
                int subCategory=hashMaps.containsKey("sub_category")?(int)hashMaps.get("sub_category"):0;
                int pushId=hashMaps.containsKey("pushid")?(int)hashMaps.get("pushid"):0;
                objectHashMap=ServerApi.getInstance().getSpecialNews(pingType,subCategory,pushId,context);

                sendResult(task,objectHashMap,0);
                break;
            case 10122://私信列表
                // This paramsMap is a new declaration. The one in case 10120 was scoped to its
                // braces. Case 10123 below reuses this one.
                HashMap<Object,Object> paramsMap=task.getParams();
                int fuid_message_list=(int)paramsMap.get("fuid");
                  startindex=(int)paramsMap.get("startindex");
                  recordnum=(int)paramsMap.get("recordnum");
                 objectHashMap=ServerApi.getInstance().getNotifBoxDP(fuid_message_list,startindex,recordnum,context);
                sendResult(task,objectHashMap,0);
                break;
            case 10123://与舞搭操作
                paramsMap=task.getParams();
                int host_fuid_dp_operate=(int)paramsMap.get("fuid");
                // The "trend_id" entry is passed as the second argument of handleDPRequest.
                int visitor_id_dp_operate=(int)paramsMap.get("trend_id");
                int operateType_dp=(int)paramsMap.get("type");
                objectHashMap=ServerApi.getInstance().handleDPRequest(host_fuid_dp_operate,visitor_id_dp_operate,operateType_dp,context);
                sendResult(task,objectHashMap,0);
                break;
            case 10125://获取游戏数据
                // params is declared here without braces, so it stays in scope for every later
                // case. Cases 20112, 200073 and later assign it again rather than declare it.
                HashMap<Object,Object> params=task.getParams();
                int game_type=(int)params.get("type");
                int game_id=(int)params.get("game_id");
                objectHashMap=ServerApi.getInstance().getGameInfo(game_type,game_id,context);
                sendResult(task,objectHashMap,0);
                break;
            case 10126://通知服务器录视频情况（成功、失败）
                HashMap<Object,Object> paramsUpdate=task.getParams();
                int statusCode=(int)paramsUpdate.get("status");
                String errorDescribed=(String)paramsUpdate.get("fail_descr");
                String vidPath=(String)paramsUpdate.get("vid");
                // Both cases use uploadMediaStatus. 10126 passes the caller's status and failure
                // text with true, and 10127 passes status 0, empty text and false with only the
                // media id.
                objectHashMap=ServerApi.getInstance().uploadMediaStatus(statusCode,errorDescribed,vidPath,true,context);
                sendResult(task,objectHashMap,0);
                break;
            case 10127://发送第三方视频通话的上传视频参数
                HashMap<Object,Object> paramsSendVideoParams=task.getParams();
                String mvid=(String)paramsSendVideoParams.get("mid");
                objectHashMap=ServerApi.getInstance().uploadMediaStatus(0,"",mvid,false,context);
                sendResult(task,objectHashMap,0);
                break;
            case 10128:
                objectHashMap = ServerApi.getInstance().logout(context);
                sendResult(task, objectHashMap, 0);
                break;
            case 10131:
                String tokenAccount = (String) task.getParams().get("account");
                String tokenPassword = (String) task.getParams().get("password");
                String loginToken = (String) task.getParams().get("token");
                objectHashMap = ServerApi.getInstance().changePassword(tokenAccount,
                        tokenPassword, loginToken, this.context);
                sendResult(task, objectHashMap, 0);
                return;
            case 20001:
                HashMap<Object,Object> objs=task.getParams();
                int enterId=(int)objs.get("roomid");
                // Entry type defaults to 0 when "type" is absent.
                int enter_type = objs.containsKey("type") ? ((Integer) objs.get("type")).intValue() : 0;
                objectHashMap = ServerApi.getInstance().enterShowRoom(enterId, enter_type, context);
                // The emoji resource URL from the room data is passed to EmojiCache.load on this
                // worker thread before the result is posted. A null result skips the load and then
                // fails in sendResult, so the error map is sent.
                if (objectHashMap != null) EmojiCache.load((String) objectHashMap.get("emoji_rs_url"));
                sendResult(task, objectHashMap, 0);
                break;
            case 20002:
                HashMap<Object,Object> fileParams=task.getParams();
                int room_id=(int)fileParams.get("roomid");
                int CODE=(int)fileParams.get("type");
                // uploadRoomFile takes the duration before the file path. All four keys are
                // required.
                String paths=(String)fileParams.get("filepath");
                int duran=(int)fileParams.get("duration");
                objectHashMap=ServerApi.getInstance().uploadRoomFile(room_id,CODE,duran,paths,context);
                sendResult(task, objectHashMap, 0);
                break;
            case 20003:
                HashMap<Object,Object> erMap=task.getParams();
                int roomIds=(int)erMap.get("roomid");
                int msgId=(int)erMap.get("msgid");
                int messagedNum=(int)erMap.get("recordnum");
                // Chat history starts from "msgid" and returns up to "recordnum" messages for the
                // room.
                objectHashMap= ServerApi.getInstance().getMasterHistoryMessages(roomIds,msgId,messagedNum,context);
                sendResult(task,objectHashMap,0);
                break;
            case 20004:
                HashMap<Object, Object> show_gift_params = task.getParams();
                // roomid falls back to 0 when absent or null. "fuid" and "action" are required.
                int show_gift_roomid = show_gift_params.get("roomid") == null ? 0 : (Integer) show_gift_params.get("roomid");
                int show_gift_fuid = (Integer) show_gift_params.get("fuid");
                int show_gift_action_id = (Integer) show_gift_params.get("action");
                String giftNote = show_gift_params.containsKey("note") ? ((String) show_gift_params.get("note")) : null;
                String his_nickname = show_gift_params.containsKey("note1") ? ((String)show_gift_params.get("note1")) : null;
                String actionLinkUrl = null;
                if (show_gift_params.containsKey("type")) {
                    actionLinkUrl = (String) show_gift_params.get("type");
                }
                int isWholeRoom =
                        show_gift_params.containsKey("flag") ? (show_gift_params.get("flag") == null ? -1 : ((Integer)show_gift_params.get("flag")).intValue()) : -1;
                int gameType = show_gift_params.containsKey("gameid") ? (show_gift_params.get("gameid") == null ? -1 : ((Integer)show_gift_params.get("gameid"))) : -1;
                objectHashMap = ServerApi.getInstance().sendPrivilegeRequest(show_gift_roomid, show_gift_fuid, show_gift_action_id,
                        giftNote, his_nickname,isWholeRoom,gameType, context);
                // The request's "type" String replaces any "type" the server put in the map, even
                // when that String is null. The two puts below copy "isBackpackGift" and "giftId"
                // from the request, so absent keys are stored as null.
                objectHashMap.put("type", actionLinkUrl);
                objectHashMap.put("isBackpackGift", show_gift_params.get("isBackpackGift"));
                objectHashMap.put("giftId", show_gift_params.get("giftId"));
                sendResult(task, objectHashMap, 0);
                break;

            case 20006:
                HashMap<Object, Object> giftParams = task.getParams();
                int sendType = (Integer) giftParams.get("type");
                int roomId1 = (Integer) giftParams.get("roomid");
                int fuid1 = (Integer) giftParams.get("fuid");
                // The "send_num" value is passed as sendShowGift's gid argument. It and
                // "giftcount" default to -1 when absent. "giftid" and "gifttpl_id" are required.
                int gid = giftParams.containsKey("send_num") ? (Integer)giftParams.get("send_num") : -1;;
                int gcount = giftParams.containsKey("giftcount") ? (Integer)giftParams.get("giftcount") : -1;
                int giftid = (Integer)giftParams.get("giftid");
                int gTid = (Integer)giftParams.get("gifttpl_id");
                String text2 =(String)giftParams.get("category");
                objectHashMap = ServerApi.getInstance().sendShowGift(sendType, roomId1, fuid1, gid, gcount,
                        giftid, gTid, text2);
                // The request's giftid is added only when the server map lacks "giftid".
                // "giftcount" is copied only when the server map lacks it and the request has it.
                if (!objectHashMap.containsKey("giftid")) {
                    objectHashMap.put("giftid", giftid);
                }
                if (!objectHashMap.containsKey("giftcount") && giftParams.containsKey("giftcount")) {
                    try {
                        objectHashMap.put("giftcount", (Integer)giftParams.get("giftcount"));
                    } catch (Exception e) {
                        Logger.warn("showself", "Can't convert value of 'giftcount' to an integer. Exception details:    " + e.getMessage());
                    }
                }

                // These two puts always overwrite. "giftId" is set from the request's giftid even
                // when the server also returned "giftid", so the result may carry both keys.
                objectHashMap.put("isBackpackGift", giftParams.get("isBackpackGift"));
                objectHashMap.put("giftId", giftid);
                sendResult(task, objectHashMap, 0);
                break;
            case 20005:
                HashMap<Object,Object> map=task.getParams();
                int roomId=(int)map.get("roomid");
                int showType=(int)map.get("type");
               int indexUser=(int)map.get("startindex");
               int userNum=(int)map.get("recordnum");
               // Unlike most cases, this call and several below take no context.
               objectHashMap=ServerApi.getInstance().getShowMembers(roomId,showType,indexUser,userNum);
                sendResult(task,objectHashMap,0);
                break;
            case 20007:
                objectHashMap=ServerApi.getInstance().getPropList((int)task.getParams().get("anchor_uid"));
                sendResult(task,objectHashMap,0);
                break;
            case 20010:
                HashMap<Object,Object> roomListParams=task.getParams();
                // type, startindex and recordnum fall back to -1 and keyword to "" when absent or
                // null. "search" has no fallback and must be a Boolean.
                int roomListType=roomListParams.get("type")==null?-1:(int)roomListParams.get("type");
                String roomKeyword=roomListParams.get("keyword")==null?"":(String)roomListParams.get("keyword");
                int roomListStart=roomListParams.get("startindex")==null?-1:(int)roomListParams.get("startindex");
                int roomListNum=roomListParams.get("recordnum")==null?-1:(int)roomListParams.get("recordnum");
                boolean isSearch=(boolean)roomListParams.get("search");
                objectHashMap=ServerApi.getInstance().searchShowRooms(roomListType,roomKeyword,roomListStart,roomListNum,isSearch);
                sendResult(task,objectHashMap,0);
                break;
            case 20011:
               objectHashMap = ServerApi.getInstance().convertCoin( (int)task.getParams().get("diamond") );
                sendResult(task, objectHashMap, 0);
                break;
            case 20012:
              HashMap<Object,Object>  paramsDisplay=task.getParams();
                int roomIdDisplay=(int)paramsDisplay.get("roomid");
                int startIndexUser=(int)paramsDisplay.get("startindex");
                int recordNumUser=(int)paramsDisplay.get("recordnum");
                objectHashMap=ServerApi.getInstance().getDisplayUsers(roomIdDisplay,startIndexUser,recordNumUser,context);
                sendResult(task,objectHashMap,0);
                break;
            case 20014:
                HashMap<Object,Object> paramsGift=task.getParams();
                int typePage=(int)paramsGift.get("type");
                int roomIdGift=(int)paramsGift.get("roomid");
                int recordNumGift=(int)paramsGift.get("recordnum");
                int startIndexGift=(int)paramsGift.get("startindex");
                // getGiftNotice takes startindex before recordnum, though they are read in the
                // other order.
                objectHashMap=ServerApi.getInstance().getGiftNotice(typePage,roomIdGift,startIndexGift,recordNumGift);
                sendResult(task,objectHashMap,0);
                break;

            case 20015:
                objectHashMap= ServerApi.getInstance().loginWithVisitor(context);
                sendResult(task,objectHashMap,0);
                break;

            case 20016:
                // A raw HashMap is used here. The int cast on "fuid" behaves the same as with the
                // typed maps.
                HashMap parMaps = task.getParams();
                int fuidResGetCardInfo = (int)parMaps.get("fuid");
                objectHashMap= ServerApi.getInstance().getCardAchievementProfile(fuidResGetCardInfo);
                sendResult(task,objectHashMap,0);
                break;
            case 20017:
                HashMap<Object,Object> tagParams=task.getParams();
                int start_I=(int)tagParams.get("startindex");
                int record_num_tag=(int)tagParams.get("recordnum");
                int tag_id = (int)tagParams.get("tag_id");
                // refresh_type defaults to "" and is added to the result after the call, as in
                // case 1002.
                String refresh_type_tag = tagParams.containsKey("refresh_type") ? (String) tagParams.get("refresh_type") : "";
                objectHashMap = ServerApi.getInstance().getPropListByPosition(tag_id,start_I,record_num_tag);
                objectHashMap.put("refresh_type",refresh_type_tag);
                sendResult(task,objectHashMap,0);
                break;
            case 20018:
                HashMap<Object,Object> pramsDetail=task.getParams();
                int topId=(int)pramsDetail.get("theme_id");
                int startIndexShow=(int)pramsDetail.get("startindex");
                int numShow=(int)pramsDetail.get("recordnum");
                // The paging values are passed before the theme id.
                objectHashMap= ServerApi.getInstance().getShowRoomDetailList(startIndexShow,numShow,topId);
                sendResult(task,objectHashMap,0);
                break;
            case 20019:
                HashMap<Object,Object> codeParams=task.getParams();
                String mobileNum=(String)codeParams.get("mobile");
                String cpPlat=(String)codeParams.get("account");
                String codeSecret=(String)codeParams.get("yz");
                // checkPin takes the "account" value first, then the mobile number, then the "yz"
                // code.
                objectHashMap= ServerApi.getInstance().checkPin(cpPlat,mobileNum,codeSecret,context);
                sendResult(task,objectHashMap,0);
                break;
            case 20020:
                HashMap<Object,Object> resMapParams=task.getParams();
                int recordNumParms=(int)resMapParams.get("recordnum");
                int startIndexRank=(int)resMapParams.get("startindex");
                int typeParams=(int)resMapParams.get("type");
                int IdParams=(int)resMapParams.get("uid");
                objectHashMap= ServerApi.getInstance().getArmyList(typeParams,recordNumParms,startIndexRank,IdParams);
                // The request's type is added to the result so the receiver can tell which ranking
                // the list belongs to.
                objectHashMap.put("type", typeParams);

                sendResult(task,objectHashMap,0);
                break;
            case 20023:
                HashMap<Object,Object> resParams_Group=task.getParams();
                // String.valueOf turns each value into text. An Integer 12 becomes "12", and an
                // absent key becomes the text "null" rather than throwing.
                String armyGroupIds=String.valueOf(resParams_Group.get("armyGroupId"));
                String startIndex_army_group=String.valueOf(resParams_Group.get("startindex"));
                String recordNum_army_group=String.valueOf(resParams_Group.get("recordnum"));
                objectHashMap= ServerApi.getInstance().getArmyContribution(armyGroupIds,startIndex_army_group,recordNum_army_group);
                sendResult(task,objectHashMap,0);
                break;
            case 20024:
                task.getParams();
                objectHashMap= ServerApi.getInstance().getArmyPosters();
                sendResult(task,objectHashMap,0);
                break;
            case 20101:
                objectHashMap= ServerApi.getInstance().getRedPacketSettings();
                sendResult(task,objectHashMap,0);
                break;
            case 200026:
                objectHashMap=ServerApi.getInstance().getRedPacketGameSettings();
                sendResult(task,objectHashMap,0);
                break;

            case 200030:
                HashMap<Object,Object> paramsGetTags=task.getParams();
                // The whole parameter map goes to getTags unchanged, so its keys are defined by
                // that method.
                objectHashMap=ServerApi.getInstance().getTags(paramsGetTags);
                sendResult(task,objectHashMap,0);
                break;

            case 200028:
                HashMap<Object,Object> paramsOne=task.getParams();
                int roomId_One=(int)paramsOne.get("roomid");
                objectHashMap=ServerApi.getInstance().getChatGiftInfo(roomId_One);
                sendResult(task,objectHashMap,0);
                break;
            case 200029:
                HashMap<Object,Object> paramsCar=task.getParams();
                int carUid=(int)paramsCar.get("uid");
                objectHashMap=ServerApi.getInstance().getArmyMemberInfo(carUid);
                sendResult(task,objectHashMap,0);
                break;
            case 20008:
                HashMap<Object,Object>  hashMapSync=task.getParams();
                int roomIdSync=(int)hashMapSync.get("roomid");
                int anchorUid=(int)hashMapSync.get("anchor_uid");
                // "res_ver" must be an Integer. It is passed as the third argument of
                // getSyncNotifications.
                int modifyTime=(int)hashMapSync.get("res_ver");
                objectHashMap=ServerApi.getInstance().getSyncNotifications(roomIdSync,anchorUid,modifyTime);
                sendResult(task,objectHashMap,0);
                break;
            case 20201:
                HashMap<Object,Object> paramsTemp=task.getParams();
                int roomId_tag=(int)paramsTemp.get("roomid");
                // "isNew" must be a Boolean. An absent key fails the unboxing and sends the error
                // map.
                boolean isNewUser=(boolean)paramsTemp.get("isNew");
                objectHashMap=ServerApi.getInstance().getRoomTagList(roomId_tag,isNewUser);
                sendResult(task,objectHashMap,0);
                break;
            case 20202:
                HashMap<Object,Object> paramsNameTag=task.getParams();
                String keyName=(String)paramsNameTag.get("field");
                // "field" names the key that holds the new value. If "field" holds "x", the value
                // is read from key "x" and both go to updateProfileField.
                String updateRoomName= (String) paramsNameTag.get(keyName);
                objectHashMap=ServerApi.getInstance().updateProfileField(keyName,updateRoomName,context);
                sendResult(task,objectHashMap,0);
                break;

            case 30000:
                HashMap<Object,Object> searchParams=task.getParams();
                int roomId_music=(int)searchParams.get("roomid");
                int startIndex_music=(int)searchParams.get("startindex");
                int record_num_music=(int)searchParams.get("recordnum");
                objectHashMap=ServerApi.getInstance().getSongList(roomId_music,startIndex_music,record_num_music,context);
                sendResult(task,objectHashMap,0);
                break;
            case 30001:
                HashMap<Object,Object> searchParams_custom=task.getParams();
                int roomId_music_custom=(int)searchParams_custom.get("roomid");
                int startIndex_music_custom=(int)searchParams_custom.get("startindex");
                int record_num_music_custom=(int)searchParams_custom.get("recordnum");
                objectHashMap=ServerApi.getInstance().getPointSongList(roomId_music_custom,startIndex_music_custom,record_num_music_custom,context);
                sendResult(task,objectHashMap,0);
                break;
            case 30002:
                HashMap<Object,Object> paramsSong=task.getParams();
                int roomIdSong =(int)paramsSong.get("roomid");
                int uid_otherSong=(int)paramsSong.get("uid");
                String userName=(String)paramsSong.get("nickname");
                // pointName defaults to "" and songId to -1 when absent.
                String songName=paramsSong.containsKey("pointName")? (String)paramsSong.get("pointName"):"";
                int songId_offen=paramsSong.containsKey("songId")? (int)paramsSong.get("songId"):-1;
                objectHashMap=ServerApi.getInstance().userPointSong(roomIdSong,uid_otherSong,userName,songName,songId_offen,context);
                sendResult(task,objectHashMap,0);
                break;

            case 30003:
                objectHashMap= ServerApi.getInstance().getBoutique();
                sendResult(task,objectHashMap,0);
                break;
            case 200081:
                HashMap<Object,Object> relationParams = task.getParams();
                int sentUserId = (int) relationParams.get("uid");
                int fetchUserId = (int) relationParams.get("fuid");
                int relationShipTypeTemp = (int) relationParams.get("type");
                // The "roomId" entry is passed as the entry-type argument. The key is camelCase
                // here and in case 200082.
                int entryTypeTemp = (int)relationParams.get("roomId");
                objectHashMap  = ServerApi.getInstance().getRelationInfo(sentUserId,fetchUserId,relationShipTypeTemp,entryTypeTemp);
                sendResult(task,objectHashMap,0);
                break;


            case 200082:
                HashMap<Object,Object> friend_params = task.getParams();
                int send_uid = (int) friend_params.get("uid");
                int recv_uid = (int) friend_params.get("fuid");
                int relation_type = (int) friend_params.get("type");
                int entrance_type = (int)friend_params.get("roomId");
                
                objectHashMap = ServerApi.getInstance().getFriendRelation(send_uid,recv_uid,relation_type ,entrance_type );
                sendResult(task,objectHashMap,0);
                break;

            case 20209:
                HashMap<Object, Object> paramsDelete = task.getParams();
                String giftId = (String)paramsDelete.get("giftid");
                int pkid = (int)paramsDelete.get("pkid");
                // "giftid" is a String here, while case 20006 reads it as an Integer.
                objectHashMap = ServerApi.getInstance().punishGift(pkid, giftId);
                sendResult(task, objectHashMap, 0);
                break;


            case 20102:
                HashMap<Object,Object> paramsGet=task.getParams();
                int fuidPacket=(int)paramsGet.get("uid");
                // The coin amount and copy count are read as Strings and passed as text.
                String totalAmount=(String)paramsGet.get("coinAmount");
                String totalCopies=(String)paramsGet.get("copies");
                int roomIdPacket=(int)paramsGet.get("roomId");
                objectHashMap=ServerApi.getInstance().getCardAchievement(fuidPacket,totalAmount,totalCopies,roomIdPacket);
                sendResult(task,objectHashMap,0);
                break;

            case 20103:
                HashMap<Object,Object> paramsPk=task.getParams();
                int roomId_pk=(int)paramsPk.get("roomId");
                int record_num_pk=(int)paramsPk.get("recordnum");
                int startIndex_Pk=(int)paramsPk.get("startindex");
                // getRoomRedPackets takes the record count before the start index. Cases 20104 and
                // 20106 follow the same count-then-start order.
                objectHashMap=ServerApi.getInstance().getRoomRedPackets(roomId_pk,record_num_pk,startIndex_Pk);
                sendResult(task,objectHashMap,0);
                break;
            case 20104:
                HashMap<Object,Object> paramsPkInfo=task.getParams();
                int uid_pk=(int)paramsPkInfo.get("uid");
                int recordNum_pk=(int)paramsPkInfo.get("recordnum");
                int startIndex_pkInfo=(int)paramsPkInfo.get("startindex");
                int type_user=(int)paramsPkInfo.get("type");
                objectHashMap=ServerApi.getInstance().getUserRedPackets(uid_pk,recordNum_pk,startIndex_pkInfo,type_user);
                sendResult(task,objectHashMap,0);
                break;
            case 20105:
                HashMap<Object, Object> paramsGameInfo = task.getParams();
                int uid_pack_game = (int)paramsGameInfo.get("uid");
                int roomId_pack_game=(int)paramsGameInfo.get("roomId");
                int gameId=(int)paramsGameInfo.get("gameId");
                objectHashMap = ServerApi.getInstance().getRedPacketDetail(uid_pack_game,roomId_pack_game,gameId);
                sendResult(task,objectHashMap,0);
                break;
            case 20106:
                HashMap<Object,Object> paramsFans=task.getParams();
                int fansRecordNum=(int)paramsFans.get("recordnum");
                int fansRoomId=(int)paramsFans.get("roomId");
                int fansStartIndex=(int)paramsFans.get("startindex");
                objectHashMap=ServerApi.getInstance().getPkRoomInfo(fansRoomId,fansRecordNum,fansStartIndex);
                sendResult(task,objectHashMap,0);
                break;
            case 20107:
                HashMap<Object, Object> paramsFlagPack = task.getParams();
                int roomIdFlag = (int)paramsFlagPack.get("roomid");
                objectHashMap = ServerApi.getInstance().getRoomRedPacketStatus(roomIdFlag);
                sendResult(task,objectHashMap,0);
                break;
            case 20108:
                HashMap<Object,Object> paramsClose=task.getParams();
                int uid_pk_close=(int)paramsClose.get("uid");
                int roomId_pk_close=(int)paramsClose.get("roomId");
                int recordNum_pk_close=(int)paramsClose.get("gameId");
                ServerApi.getInstance().closeRedPacket(uid_pk_close,roomId_pk_close,recordNum_pk_close);
                break;

                //获取道具详情
            case 20111:
                // "adminPropId" is required. It is the only argument taken from the request.
                HashMap<Object, Object> propIds = task.getParams();
                int admin_prop_id = (int)propIds.get("adminPropId");
                objectHashMap = ServerApi.getInstance().getPropDetail(admin_prop_id, context);
                sendResult(task, objectHashMap, 0);
                break;

            case 20112:{
                    // This reuses the params variable declared in case 10125.
                    params=task.getParams();
                int uidParams =(int)params.get("uid");
                String imgPath= (String) params.get("imagePath");
                // A missing "imagePath" gives new File(null), which throws NullPointerException
                // and ends in the error map.
                File file=new File(imgPath);
                // The avatar upload URL is uploadAvatarUrl formatted with the uid, passed through
                // buildSessionUrl, then given a fixed query suffix. The suffix begins with "&", so
                // it is appended to whatever query buildSessionUrl already produced.
                String preUrl = ServerApi.getInstance().buildSessionUrl(String.format(ApiConfig.uploadAvatarUrl, uidParams));
                String postFix = "&fromApp=true&platform=2&isCheckDisable=false";
                String url=preUrl+postFix;
                objectHashMap=ServerApi.getInstance().uploadImage(url,file);
                sendResult(task,objectHashMap,0);
                break;
            }
            case 20114:
                HashMap<Object, Object> temProps = task.getParams();
                // Cases 20114 and 20115 fall back to room 0 when "roomid" is absent or null.
                // "fuid" is required for both.
                int roomIdTemp = temProps.get("roomid")==null? 0:(int)temProps.get("roomid");
                int fuidP = (int)temProps.get("fuid");
                objectHashMap = ServerApi.getInstance().sendRoomPrivilege(roomIdTemp,fuidP,context);
                sendResult(task, objectHashMap, 0);
                break;
         case 20115:
                HashMap<Object, Object> tempProps = task.getParams();
                int roomIdProp = tempProps.get("roomid")==null? 0:(int)tempProps.get("roomid");
                int fuidProp = (int)tempProps.get("fuid");
                objectHashMap = ServerApi.getInstance().cancelRoomPrivilege(roomIdProp,fuidProp,context);
                sendResult(task, objectHashMap, 0);
                break;

            case 200035:
                task.getParams();
                objectHashMap = ServerApi.getInstance().getShowSelfMsg();
                sendResult(task, objectHashMap, 0);
                break;

                //发送鲜花
            case 200070:
                HashMap<Object, Object> sendFlower = task.getParams();
                int roomIdFlower = (int)sendFlower.get("roomid");
                int fuidFlower = (int)sendFlower.get("fuid");
                // "gids" is read as an int here, while case 10057 reads the same key as a String.
                int typeFlower = (int)sendFlower.get("gids");
                int uid_Flowers = (int)sendFlower.get("uid");
                objectHashMap= ServerApi.getInstance().sendFlower(roomIdFlower,fuidFlower,typeFlower,uid_Flowers);
                sendResult(task, objectHashMap, 0);
                break;
            case 10129:
                objectHashMap = ServerApi.getInstance().getDiscovers();
                sendResult(task,objectHashMap,0);
                break;

            case 200073:
                params=task.getParams();
                int roomIdMessage = (int)params.get("roomid");
                int tuidMessage = (int)params.get("tuid");
                int fuidMessage = (int)params.get("uid");
                String msgContent = (String) params.get("text");
                // The "flag" value is passed as the color argument. sendShowMessage takes the
                // sender "uid" before the target "tuid".
                int color=(int)params.get("flag");
                objectHashMap=ServerApi.getInstance().sendShowMessage(roomIdMessage,fuidMessage,tuidMessage,color,msgContent);
                sendResult(task,objectHashMap,0);
                break;
            case 200074:
                params=task.getParams();
                // Every field here is optional. uid falls back to 0, imagePath to null, newHandle
                // to false and messageInfo to null.
                int gputOneUid=params.get("uid")==null?0:(int)params.get("uid");
                String imagePaths=params.get("imagePath")==null?null:(String)params.get("imagePath");
                boolean isGetNews=params.get("newHandle")==null?false:(boolean)params.get("newHandle");
                ChatMessage messageInfo=null;
                if(params.get("messageInfo")!=null){
                    messageInfo=(ChatMessage)params.get("messageInfo");
                }
                objectHashMap=ServerApi.getInstance().uploadPhoto(gputOneUid,imagePaths,context,messageInfo,isGetNews);
                sendResult(task,objectHashMap,0);
                break;
            case 200075:
                params=task.getParams();
                // videoPath falls back to null and compressed to false. messageInfo was declared
                // in case 200074 and is reused, so this case must stay below it.
                String videoPath=params.get("videoPath")==null?null:(String) params.get("videoPath");
                boolean isCompress=params.get("compressed")==null?false:(boolean) params.get("compressed");
                messageInfo=null;
                if(params.get("messageInfo")!=null){
                    messageInfo=(ChatMessage)params.get("messageInfo");
                }
                objectHashMap=ServerApi.getInstance().uploadVideo(videoPath,isCompress,context,messageInfo);
                sendResult(task,objectHashMap,0);
                break;

            case 100132:
                //腾讯支付接口
                params=task.getParams();
                // The three payment cases read every field as required. Any absent or wrong-typed
                // entry ends the task with the -1000 error map, not a payment-specific error.
                int qqProductId=(int)params.get("product_id");
                int roomIdQQ=(int) params.get("roomid");
                int platType=(int) params.get("type");
                objectHashMap=ServerApi.getInstance().tencentRechargeQQ(platType,qqProductId,roomIdQQ,context);
                sendResult(task,objectHashMap,0);
                break;
            case 100133:
                params=task.getParams();
                String payToken= (String) params.get("paytoken");
                int pfCode= (int) params.get("flag");
                String pfKeyCode= (String) params.get("pfkey");
                int amtPrice= (int) params.get("amt");
                int userQQType= (int) params.get("Isqquser");
                int orderProduct= (int) params.get("product_id");
                int uidDeduct=(int)params.get("fuid");
                int retCode=(int)params.get("retcode");
                String orderIds= (String) params.get("orderid");
                String sessionId= (String) params.get("sessionId");
                String sessionType= (String) params.get("sessionType");
                String openId= (String) params.get("openid");
                String openKey= (String) params.get("openkey");
                String pfs= (String) params.get("pf");
                // The fifteen request values are passed in the order tencentDeduct declares them,
                // which differs from the order they are read above. Check that order before adding
                // or moving an argument.
                objectHashMap=ServerApi.getInstance().tencentDeduct(uidDeduct,orderIds,retCode,sessionId,pfCode,sessionType,openId,openKey,pfs,pfKeyCode,
                        payToken,amtPrice,orderProduct,userQQType,context);
                sendResult(task,objectHashMap,0);
                break;
            case 100134:
                params=task.getParams();
                int orderNum= (int) params.get("product_id");
                int qqRechargeType=(int)params.get("type");
                openId= (String) params.get("openid");
                objectHashMap=ServerApi.getInstance().tencentRecharge(qqRechargeType,orderNum,openId,context);
                sendResult(task,objectHashMap,0);
                break;
            case 200056:
                params=task.getParams();
                int anchor_id=(int)params.get("uid");
                // The anchor room defaults to 0 when "roomId" is absent. "uid" is required and
                // "saleKey" passes null when absent.
                int anchor_room_id=0;
                if(params.containsKey("roomId")){
                    anchor_room_id=(int)params.get("roomId");
                }
                String saleKeyId=(String)params.get("saleKey");
                objectHashMap=ServerApi.getInstance().getRechargeDialogState(anchor_id,anchor_room_id,saleKeyId);
                sendResult(task,objectHashMap,0);
                break;
            case 200057:
                params=task.getParams();
                String searchRoomKey=(String)params.get("version");
                // The String under "version" is the only argument of searchRecommend.
                objectHashMap=ServerApi.getInstance().searchRecommend(searchRoomKey);
                sendResult(task,objectHashMap,0);
                break;
            case 200080:
                params=task.getParams();
                // roomId falls back to 0 when absent or null. "disable" is required.
                int roomIdVisitor=params.get("roomId")==null?0:(int)params.get("roomId");
                int type_disbale=(int)params.get("disable");
                objectHashMap=ServerApi.getInstance().setGiftTrackState(roomIdVisitor,type_disbale,context);
                sendResult(task,objectHashMap,0);
                break;
        }
        } catch (Exception e) {
            // A new map is built for every failure, whatever the cause. A missing parameter, a
            // cast error, a null server result and a network failure all reach the receiver the
            // same way.
            HashMap<Object, Object> objectHashMap = new HashMap<Object, Object>();
            // -1000 under ApiConfig.statusCodeKey marks this local failure. The receiver reads it
            // through the same key as a server status.
            objectHashMap.put(ApiConfig.statusCodeKey, -1000);
            objectHashMap.put(ApiConfig.messageKey, context.getString(R.string.network_cannot_use));
            // This sendResult also adds "activityName", posts to the handler and reports the task
            // finished. If it throws here, the exception leaves run uncaught.
            sendResult(task, objectHashMap, 0);
            // The stack trace is printed after the error map is queued, so it does not delay the
            // receiver.
            e.printStackTrace();
        }
    }

}
