/*
 * Gathers a snapshot of a running instance for an API result: its start time, version and event
 * flag, the modules it holds, beans that can be refreshed, and properties read from XML resources.
 * Nested static types describe each piece, and ModuleInfo in turn holds its own config properties
 * and request paths. List fields start null and are created only by the add methods. A getter
 * therefore returns null until something has been added or set, and callers must handle that.
 */
package com.galvavik.core.api.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstanceResultData implements ResultData {

    /**
     * Primitive, so it reads false when never set, unlike the boxed and list fields.
     */
    private boolean eventEnabled;

    /**
     * There is no add method for modules, so this stays null unless setModules supplies a list;
     * refreshableBeans works the same way.
     */
    private List<ModuleInfo> modules;

    private List<RefreshableBean> refreshableBeans;

    private Date startTime;

    private String version;

    /**
     * Created on the first addXmlProperties call; setXmlProperties replaces the list outright, and
     * later adds append to whatever list was set.
     */
    private List<XMLConfigPropertyInfo> xmlProperties;

    public void addXmlProperties(XMLConfigPropertyInfo xmlProperty) {
        // The list is built only on first need, so after exactly one call it holds that single
        // entry, and before any call the getter returns null.
        if (this.xmlProperties == null) {
            this.xmlProperties = new ArrayList<>();
        }
        // The existing list is used as given, so if setXmlProperties stored an unmodifiable list,
        // this add throws UnsupportedOperationException.
        xmlProperties.add(xmlProperty);
    }

    /**
     * Returns the stored list itself, so any changes the caller makes to it show up in this
     * object.
     */
    public List<InstanceResultData.ModuleInfo> getModules() {
        return modules;
    }

    public List<RefreshableBean> getRefreshableBeans() {
        return refreshableBeans;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    public List<XMLConfigPropertyInfo> getXmlProperties() {
        return xmlProperties;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    public void setModules(List<InstanceResultData.ModuleInfo> modules) {
        this.modules = modules;
    }

    public void setRefreshableBeans(List<RefreshableBean> refreshableBeans) {
        this.refreshableBeans = refreshableBeans;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setXmlProperties(List<XMLConfigPropertyInfo> xmlProperties) {
        this.xmlProperties = xmlProperties;
    }

    /**
     * Pairs a bean name with the time it was last updated; the no-argument constructor leaves both
     * null for filling through the setters.
     */
    public static class RefreshableBean {

        private String beanName;

        private Date latestUpdated;

        public RefreshableBean() {
        }

        public RefreshableBean(String beanName, Date latestUpdated) {
            this.beanName = beanName;
            // The Date is kept by reference, not copied, so later changes to that Date object show
            // here.
            this.latestUpdated = latestUpdated;
        }

        public String getBeanName() {
            return beanName;
        }

        public Date getLatestUpdated() {
            return latestUpdated;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setLatestUpdated(Date latestUpdated) {
            this.latestUpdated = latestUpdated;
        }
    }

    /**
     * Describes one module by key and package, and collects its config properties and request
     * paths through add methods that each create their list on first use.
     */
    public static class ModuleInfo {

        private List<InstanceResultData.ConfigPropertyInfo> configProperties;

        private String moduleKey;

        private String classPackage;

        private List<PathInfo> paths;

        public ModuleInfo() {

        }

        /**
         * Leaves both lists null until an add call or a setter fills them.
         */
        public ModuleInfo(String moduleKey, String classPackage) {
            this.moduleKey = moduleKey;
            this.classPackage = classPackage;
        }

        public void addConfigProperty(InstanceResultData.ConfigPropertyInfo configProperty) {
            if (this.configProperties == null) {
                this.configProperties = new ArrayList<>();
            }
            this.configProperties.add(configProperty);
        }

        public void addPath(InstanceResultData.PathInfo path) {
            if (this.paths == null) {
                this.paths = new ArrayList<>();
            }
            this.paths.add(path);
        }

        public String getClassPackage() {
            return classPackage;
        }

        public List<InstanceResultData.ConfigPropertyInfo> getConfigProperties() {
            return configProperties;
        }

        public String getModuleKey() {
            return moduleKey;
        }

        public List<InstanceResultData.PathInfo> getPaths() {
            return paths;
        }

        public void setClassPackage(String classPackage) {
            this.classPackage = classPackage;
        }

        public void setConfigProperties(List<InstanceResultData.ConfigPropertyInfo> configProperties) {
            this.configProperties = configProperties;
        }

        public void setModuleKey(String moduleKey) {
            this.moduleKey = moduleKey;
        }

        public void setPaths(List<InstanceResultData.PathInfo> paths) {
            this.paths = paths;
        }
    }

    /**
     * Records one property value from a named XML resource file together with the bean it belongs
     * to; the value is typed Object, so callers must check its runtime type before casting.
     */
    public static class XMLConfigPropertyInfo {

        private String key;

        private String beanName;

        private String resourceFileName;

        private Object value;

        public XMLConfigPropertyInfo() {

        }

        public XMLConfigPropertyInfo(String key, String beanName, String resourceFileName, Object value) {
            this.key = key;
            this.beanName = beanName;
            this.resourceFileName = resourceFileName;
            this.value = value;
        }

        public String getBeanName() {
            return beanName;
        }

        public String getKey() {
            return key;
        }

        public String getResourceFileName() {
            return resourceFileName;
        }

        public Object getValue() {
            return value;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setResourceFileName(String resourceFileName) {
            this.resourceFileName = resourceFileName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Records a property value for a component class and property name; unlike
     * XMLConfigPropertyInfo, it names a class rather than a bean and a resource file.
     */
    public static class ConfigPropertyInfo {

        private String key;

        private String componentClass;

        private String propertyName;

        private Object value;

        public ConfigPropertyInfo() {

        }

        public ConfigPropertyInfo(String key, String componentClass, String propertyName, Object value) {
            this.key = key;
            this.componentClass = componentClass;
            this.propertyName = propertyName;
            this.value = value;
        }

        public String getComponentClass() {
            return componentClass;
        }

        public String getKey() {
            return key;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public Object getValue() {
            return value;
        }

        public void setComponentClass(String componentClass) {
            this.componentClass = componentClass;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Describes one method and URL pair, with an optional entity class and request count.
     */
    public static class PathInfo {

        private String entityClass;

        /**
         * Boxed Long, so a path with no count set reports null rather than 0, and the two-argument
         * constructor never sets it.
         */
        private Long reqCount;

        private String method;

        private String url;

        public PathInfo() {

        }

        /**
         * Sets only the method and URL; entityClass and reqCount stay null until they are set.
         */
        public PathInfo(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public String getEntityClass() {
            return entityClass;
        }

        public String getMethod() {
            return method;
        }

        public Long getReqCount() {
            return reqCount;
        }

        public String getUrl() {
            return url;
        }

        public void setEntityClass(String entityClass) {
            this.entityClass = entityClass;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setReqCount(Long reqCount) {
            this.reqCount = reqCount;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
