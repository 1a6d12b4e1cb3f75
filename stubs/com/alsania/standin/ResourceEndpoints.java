package com.alsania.standin;

import com.alsania.standin.StandInServer.Call;
import com.alsania.standin.Store.Account;
import com.alsania.standin.Store.ResourceSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's resource endpoints: the versions of the resource tables and of the
 * PC resource tables, the tables changed since a client's version, and the resource mode (0 or 1,
 * the light/dark switch) an account chooses, which the version reply names as resource id 1 + mode.
 * A few tables are seeded.
 */
final class ResourceEndpoints {
    static void register(StandInServer s) {
        Store st = s.store;
        seed(st.resources, "constants", "[{key:'login.visitor.enable',value:'1'},{key:'juvenile.mode.enable',value:'1'},{key:'system.pre.load.enable',value:'false'},{key:'homepage.middle.posters',value:'[]'},"
                + "{key:'room.message.length.limit',value:'60'},{key:'user.customer.service.uid.min',value:'1000'},"
                + "{key:'user.customer.service.uid.max',value:'1010'},{key:'user.customer.service.nickname',value:'Customer service'}]");
        seed(st.resources, "styles", "[{name:'timeStyle',theme:'default',fontColor:'#999999',fontSize:12},"
                + "{name:'timeStyle',theme:'black',fontColor:'#cccccc',fontSize:12},{name:'nickStyle',theme:'default',fontColor:'#4a90e2',fontSize:14},"
                + "{name:'textStyle',theme:'default',fontColor:'#333333',fontSize:14},{name:'textStyle',theme:'black',fontColor:'#ffffff',fontSize:14}]");
        seed(st.resources, "messageTemplates", "[{messageKey:'publicChat',region:'PublicMessage',messageParts:["
                + "{seq:0,type:'Text',style:'nickStyle',value:'$nickname'},{seq:1,type:'Text',style:'textStyle',value:'$content'}]}]");
        // The user card's rows by key (package com.jumei.ui): the team row is on.
        st.resources.tables.get("constants").put(new JSONObject(java.util.Map.of("key", "android.personal.items.keys.jumei", "value", "armies")))
                .put(new JSONObject(java.util.Map.of("key", "android.personal.items.enabled.jumei", "value", "1")));
        for (String empty : new String[]{"giftCategories", "gifts", "giftTemplatesNew", "stampCategoryDefs", "stampDefs"}) {
            seed(st.resources, empty, "[]");
        }
        seed(st.pcResources, "res", "[]");
        s.on("v2/resource/version", c -> new JSONObject().put("id", 1 + mode(c)).put("version", st.resources.version));
        s.on("v2/resource/*", c -> tables(st.resources, c));
        s.on("v2/resource/mode", c -> {
            Account a = c.user();
            int mode = c.p.optInt("mode") == 1 ? 1 : 0;
            a.profile.put("resourceMode", mode);
            c.message = "Display mode switched";
            return null;
        });
        s.on("v2/pcsuiteservice/resource/version", c -> new JSONObject().put("id", 1).put("version", st.pcResources.version));
        s.on("v2/pcsuiteservice/resource/*", c -> tables(st.pcResources, c));
    }

    private static void seed(ResourceSet set, String table, String entries) {
        try {
            set.put(table, new JSONArray(entries));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int mode(Call c) {
        Account a = c.userOrNull();
        return a == null ? 0 : a.profile.optInt("resourceMode");
    }

    /** The set's version and the tables changed after the client's "version". */
    private static JSONObject tables(ResourceSet set, Call c) throws Exception {
        return new JSONObject().put("version", set.version).put("resources", set.since(c.p.optInt("version")));
    }
}
