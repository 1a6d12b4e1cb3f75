package com.galvavik.poker.util;

import java.io.FileInputStream;
import java.util.Properties;

/*
 * 读取配置文件工具类
 */
public class ReadProperTies {
    /**
     * Created eagerly, so the file is read once when the class loads. Later edits to the file are
     * not seen unless init() runs again.
     */
    private static ReadProperTies instance = new ReadProperTies();
    private Properties properties;
    private String PROPERTY_CONFIG="openfire.properties";
    public static ReadProperTies getInstance(){
        return instance;
    }

    /**
     * 初始化配置文件
     */
    public   ReadProperTies(){
        init();
    }



    public Properties getProperties() {
        return properties;
    }

    public   Properties init(){
        // properties is replaced before loading. If the file is missing or unreadable, properties stays empty,
        // getProperty returns null, and the exception is only printed.
        properties = new Properties();
        FileInputStream in;
        try {
        	// The path is resolved against the working directory. For example, user.dir "/app"
        	// gives "/app/conf/openfire.properties".
        	String configPath=System.getProperty("user.dir")+ "/conf/" + PROPERTY_CONFIG;
            in = new FileInputStream(configPath);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    
    	
        return properties;
    }


}
