/*
 * Gives the IM base application its server endpoints and main activity class name before the base
 * onCreate runs.
 */
package com.quarador.hnoa.phone;

import com.sk.weichat.MyApplication;

public class MyApp extends MyApplication {

    @Override
    public void onCreate() {
        initIMApplication("http://203.0.113.10:8092/config", "http://203.0.113.10:8092/",
                "http://203.0.113.10:8080/", "http://203.0.113.10:8089/",
                "203.0.113.10", "203.0.113.10", "com.quarador.hnoa.phone.MainActivity");
        // super.onCreate is called only after initIMApplication, so the base startup runs with the
        // values already passed in.
        super.onCreate();
    }
}
