/*
 * Hosts a pager whose page 1 is a WebBrowserFragment and whose other pages show the download list.
 * The fragment reports page starts, page loads and captured media urls through the interact
 * callbacks; these store url and title, set mediaFound and show the floating button. Tapping the
 * button queues that url, or a YouTube watch page, into the shared utls.downloads list and turns
 * to page 0. Search submits load either the typed url or a Google video search and are saved as
 * recent suggestions. The browser field stays null until the fragment calls oncreate or Onfinesh
 * or onResume fetches it, and several handlers need it set.
 */
package com.dalvanix.browser;

import android.Manifest;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dalvanix.browser.adabter.DownlodItem;
import com.dalvanix.browser.adabter.HomePagerAdapter;
import com.dalvanix.browser.fragments.WebBrowserFragment;
import com.dalvanix.browser.interfaces.Ajax;
import com.dalvanix.browser.interfaces.interact;
import com.dalvanix.browser.provider.MyProvider;
import com.dalvanix.browser.stats.AppRater;
import com.dalvanix.browser.stats.utls;
import com.dalvanix.browser.ui.Fab;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own listener for pager changes, search input, the floating button and the
 * rewarded video ad.
 */
public class baseactivity extends AppCompatActivity implements interact, ViewPager.OnPageChangeListener,
        SearchView.OnSuggestionListener, SearchView.OnQueryTextListener, View.OnClickListener ,RewardedVideoAdListener {

    private ViewPager viewPager;
    private HomePagerAdapter adapter;
    /**
     * Static and shared: onPageSelected sets it false on the browser page and true on any other
     * page.
     */
    public static  boolean show=false;
 /**
  * The WebView owned by the browser fragment; it is replaced each time oncreate, Onfinesh or
  * onResume hands over a view.
  */
 private WebView browser;
    private SmartTabLayout indicator;
    private String title;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Last submitted query, or the suggestion text picked in onSuggestionClick.
     */
    private String queryMain;
    /**
     * Recomputed on every non-url search; true means the video search keeps YouTube results.
     */
    private boolean rest;
    /**
     * Static, so the one instance created in onCreate is reachable without this activity.
     */
    public static   RewardedVideoAd mAd;
    /**
     * Last captured media url; onClick queues it unless watchPage is set.
     */
    private String url;
    /**
     * Whether the current page has media; onPageSelected uses it to bring the button back on the
     * browser page.
     */
    private boolean mediaFound;
    private Context context;
    private  boolean watchPage;
    private Fab fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Publishes this activity in the static utls.controler before any page or fragment is
        // created.
        utls.controler=this;
        setSupportActionBar(toolbar);
        AppRater.app_launched(this);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
context=this;

        // The rewarded ad is created and its first load started at launch, so menu id 50 can show
        // it without waiting.
        mAd= MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        // Must run before fab.hide below and before any callback that calls fab.
        setupFab();
        viewPager = findViewById(R.id.pager);
        adapter = new HomePagerAdapter(getSupportFragmentManager(), this, this);

        viewPager.setAdapter(adapter);
            indicator = findViewById(R.id.viewpagertab);
            // A limit equal to the page count keeps every page alive while swiping, so the WebView
            // and its back history survive leaving page 1.
            viewPager.setOffscreenPageLimit(HomePagerAdapter.CONTENT.length);
            indicator.setViewPager(viewPager);
            // The listener goes on the tab layout rather than the pager; the tab layout installs
            // its own pager listener and forwards page changes to onPageSelected.
            indicator.setOnPageChangeListener(this);

        indicator.setDefaultTabTextColor(Color.BLACK);
        // The button stays hidden until a media url or a YouTube watch page is found.
        fab.hide(true);
        // The result is ignored; on API 23 and later this only triggers the permission prompt when
        // write access is not yet granted.
        isStoragePermissionGranted();


    }
    @Override
    public void onItemClick(String ID, int pos, ArrayList<HashMap<String, String>> array) {

        // Whatever item was clicked, the pager scrolls to page 0 with animation.
        viewPager.setCurrentItem(0,true);


    }

    @Override
    public void onplay(String absolutePath, String img, String title) {

    }

    @Override
    public void oncreate(WebView web) {

        // The first point at which browser becomes non-null.
        browser=web;
    }

    @Override
    public void OnreciveVideourl(WebView web,String url, String normal, String title) {

        fab.show(true);
        mediaFound = true;
        // Stored as received, with no bracket or quote cleanup, unlike the Sources variants.
        this.url = url;

        // Ajax.title is static shared state; every capture handler clears it after a url arrives.
        Ajax.title = "";
        fab.Shack(700);

    }

    @Override
    public void Onfinesh(WebView web) {
        // Also refreshes browser, so a WebView handed over at load end replaces any older
        // reference.
        browser=web;
        getSupportActionBar().setTitle(web.getTitle());

        getSupportActionBar().setSubtitle(web.getUrl());

    }

    /**
     * Does not read browser, so it works before the WebView is handed over.
     */
    @Override
    public void onAudioSourcesItercept(String url, String title) {
        fab.show(true);
        mediaFound = true;



            // The sources arrive as a JSON array of quoted urls; keep the first one
            this.url = url.replace("[", "").replace("]", "").split(",")[0].replace("\"", "");

        // Example: ["x.mp3","y.mp3"] loses its brackets, splits at the comma and keeps x.mp3 with
        // its quotes removed.
        Ajax.title="";
       fab.Shack(700);
        mediaFound = true;
        this.title = title;
    }

    @Override
    public void onAudioSrcItercept(String url, String title) {
        fab.show(true);


        // Stored unchanged, unlike onAudioSourcesItercept, which keeps only the first entry of an
        // array.
        this.url = url;


        Ajax.title="";
     fab.Shack(700);
       mediaFound = true;
        this.title = title;


    }

    @Override
    public void onVideoSourcesItercept(String url, String title) {
        fab.show(true);
        mediaFound = true;
        // Reads browser, so a WebView must already be set when this callback fires.
        if (!url.equals(browser.getTitle())) {
            this.title = browser.getTitle();
        }


        // The source may arrive as a JSON-like array of quoted urls; keep the first one
        if (url.startsWith("["))url = url.replace("[", "");
         // Example: ["a.mp4","b.mp4"] becomes "a.mp4","b.mp4", splits into two parts, and each
         // part loses its quotes, so a.mp4 is kept. An empty url still yields one empty part, so
         // urls[0] is always present.
         url = url.replace("]", "");
        String[] urls = url.split(",");
        for (int i = 0; i < urls.length; i++) {
         urls[i] = urls[i].replace("\"", "");
        }
        this.url=urls[0];
       fab.Shack(700);
        this.title = title;

        Ajax.title = "";
    }

    @Override
    public void onVideoSrcItercept(String url, String title) {
        fab.show(true);
       mediaFound = true;

             // Reads browser, so it must already be set; the page title replaces the stored title
             // whenever it differs from the url text.
             if (!url.equals(browser.getTitle())) {
            this.title = browser.getTitle();
        }

            // Only brackets are removed: ["a.mp4"] becomes "a.mp4" with the quotes kept, and a
            // list of several urls is stored whole.
            url = url.replace("[", "");
            url = url.replace("]", "");
            this.url = url;
        fab.Shack(700);
     Ajax.title = "";

    }

    @Override
    public void OnStart(WebView web) {
        // Title and subtitle follow the WebView at every page start, before the page has finished
        // loading.
        getSupportActionBar().setTitle(web.getTitle());

        getSupportActionBar().setSubtitle(web.getUrl());
        // A YouTube watch page (its url holds "v=") turns the button on with watchPage set, and
        // onClick then queues a page download instead of a raw url; any other page resets both flags
        // and hides the button.
        if (web.getUrl().contains("youtube.com")&&web.getUrl().contains("v=")){
            fab.show(true);
            mediaFound=true;

            watchPage=true;
            fab.Shack(700);
        }
        else{
            fab.hide(true);
            mediaFound=false;
            watchPage=false;
        }
    }

    @Override
    public void OnStartsite(WebView we) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, so back acts once per press rather than also on
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back walks the WebView history first and closes the activity only when there
                    // is no history or no WebView; returning true keeps the key from reaching the
                    // default handler.
                    if (browser != null && browser.canGoBack()) {

                        browser.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The fragment at index 1 is linked to this activity through Setconnection whenever
        // browser is still null on a page change.
        if (browser==null){
            WebBrowserFragment we=(WebBrowserFragment) adapter.getItem(1);
           we.Setconnection(this);
        }
        if (position==1){
            // On the browser page the button is scaled back in only if media was found on the
            // current page.
            if (mediaFound){
                fab.showscale();

            }
            show=false;
            if (browser!=null) {
                getSupportActionBar().setTitle(browser.getTitle());

                getSupportActionBar().setSubtitle(browser.getUrl());
            }

        }
        else{
            // Any page other than 1 is treated as the downloads page.
            getSupportActionBar().setTitle(getResources().getString(R.string.Downloads));

            getSupportActionBar().setSubtitle("");
            show=true;

            // The shared download list is created lazily here, or in onClick, whichever runs
            // first.
            if (utls.downloads != null) {
                utls.downloads.notifyDataSetChanged();
            } else {
                utls.downloads = new DownlodItem(this);
            }

            if (adapter.getlist()!=null) {
                // Scrolls to the last entry (getCount() - 1), so a freshly added download is in
                // view.
                adapter.getlist().smoothScrollToPosition(utls.downloads.getCount() - 1);
                adapter.getlist().invalidateViews();
                adapter.getlist().onGlobalLayout();
                adapter.getlist().invalidate();
                adapter.getlist().requestLayout();
            }
            fab.hidescale();


        }

        // Runs on every page change, on both branches.
        DownlodItem.ShowAdsss(this);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning true keeps SearchView from rewriting the query text while a suggestion is only
        // highlighted.
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {

        // Reads the row's SUGGEST_COLUMN_TEXT_1 text; setQuery with submit true then runs
        // onQueryTextSubmit, so a clicked suggestion takes the same path as a typed query.
        CursorWrapper cursor = (CursorWrapper) searchView.getSuggestionsAdapter().getItem(position);
        int indexColumnSuggestion = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        queryMain = cursor.getString(indexColumnSuggestion);
        viewPager.setCurrentItem(1, true);
        searchView.setQuery(cursor.getString(indexColumnSuggestion), true);
         return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        queryMain = query;
        viewPager.setCurrentItem(1, true);

        // Same relinking as in onPageSelected and onResume; this only matters while browser is
        // null.
        if (browser == null&&adapter!=null) {
            WebBrowserFragment we = (WebBrowserFragment) adapter.getItem(1);
            we.Setconnection(this);
        }
        // Input starting with "http" is loaded as a url directly once browser is set; re-linking
        // the fragment above does not set it immediately.
        if (queryMain.startsWith("http")) {
            if (browser != null) browser.loadUrl(queryMain);
        } else {
            // rest is true when the string resource equals "1" or AppRater.getcount returns true.
            boolean res = getResources().getString(R.string.hello_world).equals("1") ? true : false;
            boolean res2 = AppRater.getcount(this);
            rest = res || res2 ? true : false;


            // Unless unlocked, YouTube results are excluded from the video search
            if (rest) {
            if (browser != null) {
                browser.clearView();
                browser.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "&tbm=vid");
            }}
            else {
    if (browser!=null) {

        browser.clearView();
        browser.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "+-site:youtube.com&tbm=vid");

    }
}
        }
        // Hides the keyboard, drops focus and collapses the search action so the page is visible
        // after submitting.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        MenuItemCompat.collapseActionView(searchItem);
        // Every submit is saved, urls included, so it is offered as a suggestion later; menu id 18
        // clears this history.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                MyProvider.AUTHORITY,
                MyProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(query, null);
getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Request code 1; false here means the prompt is pending, not that access was
                // refused.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
public static  Intent anyPlayer(String DestAddr)
{
    Uri uri = Uri.parse(DestAddr);
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setDataAndType(uri, "video/*");
    return i;
}
    @Override
    protected void onResume() {
        super.onResume();

        // Each resume takes the fragment's current WebView from the adapter, then relinks the
        // fragment if it has none yet.
        browser=adapter.getbrowser();
        if (browser==null&&adapter!=null) {
            WebBrowserFragment we=(WebBrowserFragment) adapter.getItem(1);
            we.Setconnection(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.menu_searc);
        // The search icon is tinted white with SRC_IN before it is placed on the item.
        Drawable dd = getResources().getDrawable(R.drawable.ic_search_white_24dp);
       dd.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        searchItem.setIcon(dd);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // A missing searchable configuration is only logged; the search view still works for typed
        // queries.
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setFocusable(false);
        searchView.setOnSuggestionListener(this);

        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setQueryRefinementEnabled(true);
        // Another menu item.
        SubMenu subMenu = menu.addSubMenu(0, 80, 2, "group");
        searchView.setQueryHint("");

        searchView.setQueryRefinementEnabled(true);
        searchView.setIconified(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Ids 8, 18, 19, 20 and 50 are what onOptionsItemSelected branches on; changing one here
        // needs the same change there.
        subMenu.add(0, 8, 8, getResources().getString(R.string.rate));

        subMenu.add(0, 18, 18, getResources().getString(R.string.clear));
        subMenu.add(0, 19, 19, getResources().getString(R.string.share));
        subMenu.add(0, 20, 20, getResources().getString(R.string.feedback));
        subMenu.add(0, 50, 50, getResources().getString(R.string.rewarded_video));

        MenuItem mItem = subMenu.getItem();
        Drawable d1 = getResources().getDrawable(R.drawable.ic_more_vert_white_24dp);
        mItem.setIcon(d1);
        MenuItemCompat.setShowAsAction(mItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        // This loop runs after the line above, so every top-level item, the submenu included, ends
        // with SHOW_AS_ACTION_IF_ROOM.
        for(int i = 0; i < menu.size(); i++){
            menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
       
        return super.onCreateOptionsMenu(menu);
    }

    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            // Only items titled "video" or "group" are toggled; every other item keeps its
            // visibility.
            if (item.getTitle().equals("video")||item.getTitle().equals("group"))
            item.setVisible(visible);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Ids 8, 18, 19, 20 and 50 match the submenu items added in onCreateOptionsMenu.
        if (id == 8) {
            try {
                // Opens the store page through the market scheme; when no app handles it, the
                // exception is swallowed and nothing happens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
            }
        } else if (id == 18) {

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    MyProvider.AUTHORITY,
                    MyProvider.DATABASE_MODE_QUERIES);
            // Deletes all queries saved by onQueryTextSubmit.
            suggestions.clearHistory();
        } else if (id == 19) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text embeds the app name and a market link built from the package name.
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    "Hi I am using " + getResources().getString(R.string.app_name) + " , Try it now via url : " + "market://details?id=" + getPackageName());
            startActivity(sharingIntent);
        } else if (id == 20) {


            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("text/email");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"@gmail.com"});
            Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            Email.putExtra(Intent.EXTRA_TEXT, "");
             startActivity(Intent.createChooser(Email, "Send Feedback:"));
        }
        else if (id == 50) {

            // Shows the ad when a load has finished; otherwise a new load is requested.
            if (mAd.isLoaded()) {
                mAd.show();
            } else {
                mAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
mAd.show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    private void setupFab() {
        fab = findViewById(R.id.fab);

         fab.setOnClickListener(this);
    }

    /**
     * Below Lollipop the call does nothing.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    private int getStatusBarColor() {
        // Below Lollipop the window color cannot be read, so TRANSPARENT is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? getWindow().getStatusBarColor() : Color.TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        context=this;

        // Creates the shared download list when no page change has created it yet.
        if (utls.downloads == null) {
            utls.downloads = new DownlodItem(this);
        }

        // watchPage holds only for YouTube watch pages (set in OnStart), where the page url itself
        // is queued instead of a captured media url.
        if (watchPage){
            if (utls.downloads != null){
                // On a watch page the page url and title are queued through AddVediovimio instead
                // of a captured media url.
                utls.downloads.AddVediovimio(browser.getUrl(),browser.getTitle(),"Y");
            }


        }
        else {
            // Needs browser set; the title stored by a capture callback is used only when the
            // WebView has no title.
            if (browser.getTitle()==null){
                utls.downloads.AddNewDownload(title, url, 6, true, "mp4",false);
            }
            else {
                utls.downloads.AddNewDownload(browser.getTitle(), url, 6, true, "mp4",false);
            }
            DownlodItem.ShowAdsss(this);
            // Turns to page 0 so the newly queued entry is in view.
            viewPager.setCurrentItem(0,true);

        }

    }

    /**
     * All rewarded-ad callbacks are empty, so loading, showing, closing and rewards change no
     * state in this activity.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
}
