/*
 * Keeps a stack of per-page string maps, with the newest frame on top, and merges them into one
 * view on demand. pushContext names each frame explicitly. setContextFromJson instead reads a JSON
 * "context" object and names the frame after the last activity in BaseActivity.activityList. Both
 * merge into the top frame when its name matches and push a new frame otherwise. Every public
 * method that touches the stack is synchronized on the class, and the private helpers run only
 * inside those methods.
 */
package com.alsania.context;

import android.text.TextUtils;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按页面保存的上下文栈
 */
public class ContextStack {

    /**
     * Index 0 is the bottom frame and the last element is the top; popContext removes only from
     * the end.
     */
    private static ArrayList<PageContext> contextStack = new ArrayList<>();

    /**
     * Walks frames from bottom to top, so a key in a higher frame overwrites the same key below
     * it: with [A:{k=1}, B:{k=2,m=3}] the result is {k=2, m=3}. Each call returns a new
     * LinkedHashMap, which keeps every key in the position where it was first inserted.
     */
    public static synchronized HashMap<String,String> getMergedContext(){
        HashMap<String,String> topContext;


        LinkedHashMap<String,String> temContext = new LinkedHashMap<>();

        for(int i = 0;i < contextStack.size();i++){
            topContext = contextStack.get(i).getContext();

            for (Map.Entry<String, String> entry : topContext.entrySet()) {
                temContext.put(entry.getKey(),entry.getValue());
            }
        }
        return temContext;
    }

    /**
     * Does not touch the stack: it reads the "context" object of the given JSON and converts each
     * value with optString. A null argument or a missing object yields an empty map.
     */
    public static HashMap<String,String> parseContext(JSONObject jsonObject){
        HashMap<String,String> map = new HashMap<>();
        if(jsonObject != null) {
            JSONObject context = jsonObject.optJSONObject("context");
            if (context != null) {
                Iterator<String> keys = context.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    map.put(key, context.optString(key));
                }
            }
        }
        return map;
    }

    /**
     * Does nothing unless the top frame's name equals pageName, so a late pop for a page that is
     * no longer on top leaves the stack alone.
     */
    public static synchronized void popContext(String pageName){
        if(contextStack.size() > 0) {
            PageContext pageContext = peekContext();
            if (pageContext != null && pageContext.getPageName().equals(pageName))
                contextStack.remove(contextStack.size() - 1);
        }
    }

    /**
     * Calling twice for the same page leaves one frame holding the union of keys, with later
     * values winning. The method returns without change if context is null or no activity is
     * listed; that check is on the activity list, not on pageName.
     */
    public static synchronized void pushContext(HashMap<String,String> context,String pageName){
        String curActivityName = currentActivityName();

        if(TextUtils.isEmpty(curActivityName)||context == null){
            return;
        }

        PageContext pageContext = null;
        PageContext topPageContext = peekContext();//取出栈顶元素
        if(topPageContext != null && topPageContext.getPageName().equals(pageName)){
            pageContext = topPageContext;
            // The pop checks pageName, the same name the top frame was matched on.
            popContext(pageName);//移除栈顶元素
        }
        if(pageContext == null){
            pageContext = new PageContext();
        }
        HashMap<String,String> tempContext = pageContext.getContext();
        if(tempContext== null){
            tempContext = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : context.entrySet()) {
            tempContext.put(entry.getKey(),entry.getValue());
        }

        pageContext.setContext(tempContext);
        pageContext.setPageName(pageName);
        // The reused frame was popped above, so adding it again puts it back on top with its
        // merged map.
        contextStack.add(pageContext);
    }

    /**
     * A malformed or null string throws before the stack is modified, and the exception is caught
     * and printed. Keys containing "CT-E" are skipped in both branches.
     */
    public static synchronized void setContextFromJson(String jsonResult){
        try{
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONObject context = jsonObject.optJSONObject("context");
            if(context != null){
                PageContext pageContext = null;

                //登陆界面清空栈，压入首页context
                if(isLoginTop()){
                    // Discards every frame, so the merged context afterwards holds only this
                    // response's entries, under the fixed name "ShowselfApp".
                    contextStack.clear();
                    pageContext = new PageContext();
                    pageContext.setPageName("ShowselfApp");
                    HashMap<String,String> map = new HashMap<>();
                    Iterator<String> keys = context.keys();
                    String key;
                    while(keys.hasNext()){
                        key = keys.next();
                        if(key.contains("CT-E"))continue;
                        map.put(key,context.optString(key));
                    }
                    pageContext.setContext(map);
                }else {
                    String curActivityName = currentActivityName();
                    if (TextUtils.isEmpty(curActivityName)) {
                        return;
                    }

                    PageContext topPageContext = peekContext();//取出栈顶元素
                    // Frames on this path are named by fully qualified activity class name, so
                    // they merge only with frames carrying that same name, not with pushContext
                    // frames named otherwise.
                    if (topPageContext != null && topPageContext.getPageName().equals(curActivityName)) {
                        pageContext = topPageContext;
                        popContext(curActivityName);//移除栈顶元素
                    }
                    if (pageContext == null) {
                        pageContext = new PageContext();
                    }
                    HashMap<String, String> tempContext = pageContext.getContext();
                    if (tempContext == null) {
                        tempContext = new HashMap<>();
                    }


                    Iterator<String> keys = context.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        if(key.contains("CT-E"))continue;
                        tempContext.put(key, context.optString(key));
                    }
                    pageContext.setPageName(curActivityName);
                    pageContext.setContext(tempContext);
                }

                if(pageContext != null){
                    contextStack.add(pageContext);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when the last entry of BaseActivity.activityList is a LoginListActivity or a
     * LoadingActivity.
     */
    private static boolean isLoginTop(){
        return BaseActivity.activityList != null && BaseActivity.activityList.size() > 0 &&
                (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof LoginListActivity ||
                        BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof LoadingActivity);

    }

    /**
     * Returns the top frame without removing it, or null when the stack is empty.
     */
    private static PageContext peekContext(){
        if(contextStack.size() > 0){
            return contextStack.get(contextStack.size()-1);
        }
        return null;
    }

    /**
     * Returns a fully qualified name such as com.alsania.ui.LoadingActivity, or null when the list
     * is null or empty.
     */
    private static String currentActivityName(){
        if(BaseActivity.activityList != null && BaseActivity.activityList.size() > 0){
            return BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).getClass().getName();
        }
        return null;
    }
}
