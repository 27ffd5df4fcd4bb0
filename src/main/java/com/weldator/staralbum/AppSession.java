package com.weldator.staralbum;

public class AppSession {

    private static AppSession instance = null;

    private String name;
    
    public static AppSession getInstance() {
        return instance;
    }
    
    public String getName() {
        return name;
    }
    
}
