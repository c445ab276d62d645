/*
 * Runs once at process start to set up the Hawk key-value store and register test devices with the
 * Facebook ads SDK.
 */
package com.obrinex.buddhistmusic;

import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Hawk must be initialised here, before any other code reads or writes through it.
        Hawk.init(this)
                .build();
        List<String> testDevices = new ArrayList<>();
        testDevices.add("7A2FB86F7C3CA65D1BADBA0DFCF06F63");
        testDevices.add("4a833fc47ea45c48ad7476fed5ef599b");
        testDevices.add("1327bb7992bc0fc9e4fb9a13fb5dedc8");
        testDevices.add("1fd624bba1de03c55960b17596f35835");
        testDevices.add("8fc438a3a1c583124d6ffeac3db0c8a8");
        testDevices.add("27718234b7073ca9b132abbd52a0ca9f");
        // Devices in this list are given test ads by the ads SDK.
        AdSettings.addTestDevices(testDevices);
    }
}
