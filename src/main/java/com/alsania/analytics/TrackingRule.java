/*
 * Holds one filtering rule from the server. parseSettings builds these, and isAllowed lets the
 * first rule matching category, page and action decide through enabled.
 */
package com.alsania.analytics;

public class TrackingRule {
    private int id;            // 规则的唯一标识符
    private String page;       // 规则适用的页面
    private String action;     // 用户行为
    private String category;   // 规则所属的类别
    private boolean enabled;   // 规则是否启用
    /**
     * Id and priority are stored, but matching ignores them and goes by list order.
     */
    private int priority;      // 规则的优先级

    // 默认构造函数
    public TrackingRule() {
    }

    public String getCategory() {
        return category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPage() {
        return page;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
