/*
 * Supplies a two-page pager, with a download list at position 0 and a browser at position 1, and
 * reads both page titles from string resources when it is built. It keeps a reference to the most
 * recently created or restored fragment of each type, so callers can reach the browser's WebView
 * and the download list through it. Every browser fragment, whether new or restored, is given the
 * connection passed to the constructor.
 */
package com.dalvanix.browser.adabter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.dalvanix.browser.R;
import com.dalvanix.browser.fragments.DownloadFragment;
import com.dalvanix.browser.fragments.WebBrowserFragment;
import com.dalvanix.browser.interfaces.interact;

public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Static, so each adapter's constructor replaces this array for every instance; the English
     * defaults only last until the first adapter is built.
     */
    public static String[] CONTENT ={"Downloads", "Browser"};
    private int mCount = CONTENT.length;
    private final Context context;
    private DownloadFragment newFragment;
    private WebBrowserFragment newFragmentweb;
    private final interact connection;

    public HomePagerAdapter(FragmentManager fm, Context context, interact connection) {
        super(fm);
        this.context = context;
        CONTENT= new String[]{context.getResources().getString(R.string.Downloads), context.getResources().getString(R.string.Browser)};
        // The count stays at two for the adapter's lifetime, matching the two branches of getItem.
        mCount = CONTENT.length;
        this.connection =  connection;
        // After a recreation the pager restores its pages without calling getItem, so they are
        // kept here, and the restored browser page is handed this connection.
        for (Fragment page : fm.getFragments())
        {
            if (page instanceof WebBrowserFragment)
            {
                newFragmentweb = (WebBrowserFragment) page;
                newFragmentweb.Setconnection(connection);
            }else if (page instanceof DownloadFragment)
            {
                newFragment = (DownloadFragment) page;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, including 0, yields a download page.
        if (position==1)
        {
            newFragmentweb = new WebBrowserFragment();
            newFragmentweb.Setconnection(connection);
            return newFragmentweb;
        }else
        {
            // Each call builds a fresh fragment and replaces the stored reference, so getlist
            // always reads the latest one.
            newFragment = DownloadFragment.newInstance("kkk","ll");
            return newFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the titles; for example, position 3 gives 3 % 2 = 1,
        // the browser title.
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Returns the browser of the most recently created or restored page, or null before position 1
     * has ever been built.
     */
    public WebView getbrowser()
    {
        if (newFragmentweb!=null)
        {
            return newFragmentweb.getbrowser();
        }else
        {
            return  null;
        }
    }
    /**
     * Returns the download fragment's list, and when none is stored yet, builds one through
     * getItem(0) so that newFragment is set before it is read.
     */
    public AbsListView getlist()
    {
        if (newFragment!=null)
        {
            return newFragment.getlist();
        }else if(getItem(0)!=null)
        {
            // getItem(0) has just created the download fragment
            return newFragment.getlist();
        }
        else
        {
            return  null;
        }
    }


}
