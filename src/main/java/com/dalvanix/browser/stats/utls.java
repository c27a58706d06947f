package com.dalvanix.browser.stats;

import com.dalvanix.browser.adabter.DownlodItem;
import com.dalvanix.browser.interfaces.interact;

/**
 * What the screens share: the activity that handles the browser's reports, and the one downloads
 * list.
 */
public class utls {
    public static interact controler;
    /**
     * Null until DownloadFragment first builds its view.
     */
    public static DownlodItem downloads;
}
