/*
 * Process-wide holder for a list of chapters and two status flags, created lazily through a nested
 * holder class. The JVM initializes the holder class only on the first getInstance call, which
 * makes creation thread-safe without locking.
 */
package com.ixdelin.mobile.module.business.cart;

import com.ixdelin.mobile.module.business.models.Chapter;

import java.util.ArrayList;

public class ChapterStore {
    private ArrayList<Chapter> chapters;

    /**
     * Declared volatile so a value written by setLoaded on one thread is visible to readers on
     * other threads.
     */
    private volatile boolean loaded;
    private boolean chaptersDirty;

    private ChapterStore() {
        chapters = new ArrayList<>();
        chaptersDirty = true;
    }

    public static ChapterStore getInstance() {
        return SingletonHolder.instance;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private static final class SingletonHolder {
        private static final ChapterStore instance = new ChapterStore();
    }
}
