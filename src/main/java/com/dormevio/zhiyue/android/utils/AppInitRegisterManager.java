/*
 * Keeps one process-wide, duplicate-free list of startup callbacks and, when apply() is called,
 * runs doEnd on each registered one. apply calls only doEnd; doStart and doIng are not invoked by
 * this class. The list is static, so every caller of getInstance shares it.
 */
package com.dormevio.zhiyue.android.utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppInitRegisterManager {
    // 存放接口的集合
    private static CopyOnWriteArrayList<AppInitInteface> list = new CopyOnWriteArrayList<AppInitInteface>();

    private static AppInitRegisterManager instance = new AppInitRegisterManager();

    private int N = 1;

    /**
     * 整个APP只有一个instance
     */
    private AppInitRegisterManager() {

    }

    /**
     * 获取单例
     * 
     * @return 单例对象
     */
    public static AppInitRegisterManager getInstance() {
        if (instance == null) {
            instance = new AppInitRegisterManager();
        }
        return instance;
    }

    /**
     * 对所有已注册的接口执行doEnd方法
     */
    public void apply() {
        if (instance != null && list != null) {
            for (AppInitInteface l : list) {
                if (l != null) {
                    l.doEnd();
                }
            }
        }
    }

    /**
     * 注册接口，已注册的不重复添加
     */
    public void register( AppInitInteface appInit) {
        if (instance != null) {
            if (list == null) {
                list = new CopyOnWriteArrayList<AppInitInteface>();
            }

            // Duplicates are detected with equals. A null argument can be stored once, and apply's
            // null check then skips it.
            if (!list.contains(appInit)) {
                list.add(appInit);
            }
        }

    }

    /**
     * 取消注册接口
     */
    public void unRegister(AppInitInteface appInit) {
        if (instance != null && list != null) {

            list.remove(appInit);
        }

    }

    /**
     * Lifecycle hooks a registered component implements.
     */
    public interface AppInitInteface {
        public void doStart();
        public void doIng();
        public void doEnd();
    }

    /**
     * No-op base class so implementers override only the hooks they need.
     */
    public static class AppInitImp implements AppInitInteface{
         
        @Override
        public void doStart() {
            
        }

        @Override
        public void doIng() {
            
        }

        @Override
        public void doEnd() {
            
        }
    }

}
