/*
 * Holds app-wide state shared by the activities. onCreate opens the local database and sets up the
 * image loader singleton, and the public fields carry values between screens.
 */
package com.zendetix.listfate.base.activity;

import android.app.Activity;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendetix.listfate.base.entity.XZYSResultInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 功能：
 * 应用程序的application
 */
public class BaseApplication extends FrontiaApplication {
    public AjaxParams params;
    public FinalDb finalDB;
    public List<XZYSResultInfo> list;
    public String url;
    public String url_xingzuo;
    public String url_starNews;
    public ImageLoader imageLoader;

    public String url_shop;
    public double zhekou;
    /**
     * Package-private so BaseActivity and BaseActivity2 can add themselves on resume and remove
     * themselves on destroy.
     */
    ArrayList<Activity> acts = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created, so finalDB is ready for every
        // screen.
        finalDB = FinalDb.create(this.getApplicationContext(), "lisstFate.db");

        //imageLoader缓存
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Allows 3 loader threads, a disk cache of 50*1024*1024 = 52,428,800 bytes capped at 100
        // files, and 5*1024*1024 = 5,242,880 bytes of memory cache with weakly held entries.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(3)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .memoryCacheSize(5 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised before any image is displayed, so this happens in
        // onCreate ahead of all activities.
        imageLoader.init(config);
    }
}
