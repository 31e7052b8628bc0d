/*
 * Runs a product search screen with a search box, hot-keyword chips fetched from the server, a
 * saved search history with swipe-to-delete, and a paged results list that supports pull-down
 * refresh and pull-up load-more. A search started from the search button, the keyboard action, a
 * history row or a hot chip sets pageIndex to 1 and then calls refreshSearchView, which empties
 * the results and calls getGoodsBySearch. getGoodsBySearch captures mSearchKey on page 1 and
 * appends each page's goods to mGoodList. On a successful response it also moves that key to the
 * front of historyList and saves the list under "history_content". The fields key, mSearchKey and
 * pageIndex connect these paths, so pageIndex must be set before each fetch.
 */
package com.solvitor.www.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.HistorySearchAdapter;
import com.solvitor.www.adapter.SearchGoodsAdaper;
import com.solvitor.www.customview.ClearEditText;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.customview.spinner.MyListAdapter;
import com.solvitor.www.customview.spinner.MyPopupWindow;
import com.solvitor.www.customview.swipemenulistview.SwipeMenu;
import com.solvitor.www.customview.swipemenulistview.SwipeMenuCreator;
import com.solvitor.www.customview.swipemenulistview.SwipeMenuItem;
import com.solvitor.www.customview.swipemenulistview.SwipeMenuListView;
import com.solvitor.www.customview.tab.MySwipeMenuListView;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.entities.HotKey;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.density.DensityUtils;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.sharedpreference.SPSettings;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Titles from the hot-keyword response. getHotKey clears this list before each request, and
     * the response turns the titles into clickable chips in hot_flowlayout.
     */
    private List<String> hotList = new ArrayList<>();
    private Context mContext;
    private FlowLayout hot_flowlayout;
    private LinearLayout layout_history_null;
    private ClearEditText mEtSearch;
    /**
     * Current text of the search box. The TextWatcher updates it on every change, and check()
     * updates it again. getGoodsBySearch reads it only when pageIndex is 1.
     */
    private String key;
    /**
     * 第 1 页请求时的搜索词，上拉加载后续页时沿用它
     */
    private String mSearchKey;
    private TextView text_product_type;
    private LinearLayout layout_product_type, layout_search;
    /**
     * Search history with the newest entry first; getGoodsBySearch moves a repeated key to the
     * front rather than adding it twice. It backs historySearchAdapter and is written to
     * "history_content" after every change.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * The options the product-type popup offers; initView adds its only entry.
     */
    private List<String> productTypeList = new ArrayList<>();
    /**
     * Results from all pages loaded so far. goodsAdaper is built on this same list instance, so it
     * is cleared and appended in place and the adapter is notified, never replaced.
     */
    private List<GoodList.DataEntity> mGoodList = new ArrayList<>();
    private MySwipeMenuListView swipeMenuListView;
    private HistorySearchAdapter historySearchAdapter;
    private Button mBtnClearHistory;
    private DialogProgressBar progress;
    private PullToRefreshListView search_listview;
    private SearchGoodsAdaper goodsAdaper;
    private int pageSize = 20;
    /**
     * The 1-based page requested next. Every new search resets it to 1 so that mSearchKey is
     * captured again; pull-up adds 1.
     */
    private int pageIndex = 1;
    /**
     * Read once in onCreate. It is sent with every goods query and passed on to the detail screen.
     */
    private int domainId;
    private ScrollView mScrollView;
    private TextView mTvNullHot;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created before any request, because the onBefore and onAfter callbacks of both fetches
        // show and dismiss it.
        progress = DialogProgressBar.showProgress(this);
        domainId = (int) SPUtils.get(mContext, "sp_domain_id", 0);
        initView();
        // Runs after initView, since its response fills hot_flowlayout and mTvNullHot, which
        // initView looks up.
        getHotKey();
    }


    public void initView() {
        productTypeList.add("商品");
        findViewById(R.id.id_image_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.id_tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() also copies the box text into key, so the page-1 fetch uses exactly what
                // is typed now.
                if (check()) {

                    pageIndex = 1;
                    refreshSearchView();
                }
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.id_scrollview_search);
        mEtSearch = (ClearEditText) findViewById(R.id.id_et_search);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the editor action. It is true for the search action or
                // Enter even when check() rejects empty text, so an empty submit is still
                // consumed.
                boolean flag = false;
                // Soft keyboards report IME_ACTION_SEARCH with a null event, while hardware
                // keyboards send Enter as a key event, so both are checked and event is
                // null-checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    flag = true;
                    if (check()) {

                        pageIndex = 1;
                        refreshSearchView();
                    }
                }
                return flag;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // key follows the field on every keystroke, not only on submit. A later pull-down
                // therefore searches whatever text is in the box now; a pull-up keeps the key of
                // page 1. Clearing the box hides the results and scrolls back to the top.
                key = s.toString();
                // Only emptying the box hides the results; typing different text leaves the old
                // results visible until the next search.
                if (key == null || key.length() <= 0) {
                    search_listview.setVisibility(View.GONE);
                    mScrollView.scrollTo(0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        layout_product_type = (LinearLayout) findViewById(R.id.layout_product_type);
        layout_product_type.setOnClickListener(this);
        text_product_type = (TextView) findViewById(R.id.text_product_type);
        search_listview = (PullToRefreshListView) findViewById(R.id.search_listview);
        // The adapter shares mGoodList, so later addAll and clear calls show up after a notify.
        goodsAdaper = new SearchGoodsAdaper(mContext, mGoodList);
        search_listview.setAdapter(goodsAdaper);
        search_listview.setVisibility(View.GONE);
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                       // Ignores taps while no results are loaded.
                                                       if (mGoodList != null && mGoodList.size() > 0) {
                                                           // position counts the list's header row too
                                                           GoodList.DataEntity goodsItem = (GoodList.DataEntity) parent.getItemAtPosition(position);
                                                           Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                                           // The detail screen receives the domain and the
                                                           // tapped item's SKU id as "productId".
                                                           intent.putExtra("domainId", domainId);
                                                           intent.putExtra("productId", goodsItem.getSKUId());
                                                           mContext.startActivity(intent);
                                                       }

                                                   }
                                               }
        );

        // 设置模式：同时支持上拉和下拉 PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;
        search_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The list cannot be scrolled while a page request is running.
        search_listview.setScrollingWhileRefreshingEnabled(false);
        //上拉中
        search_listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        //刷新中...
        search_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        // 释放开始...
        search_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        //初始
        search_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        //刷新
        search_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        search_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");


        search_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Restarts at page 1 without going through check() and without changing
                // visibility. Old rows are dropped before the request, so the reply does not
                // append to them.
                mGoodList.clear();
                goodsAdaper.notifyDataSetInvalidated();
                pageIndex = 1;
                getGoodsBySearch();
            }

            // Leaves mGoodList in place, so the next page is appended after the rows already
            // shown. Because pageIndex is now above 1, the request reuses mSearchKey; for example,
            // the second pull after page 1 asks for pageIndex 3.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //当前页面加1
                pageIndex += 1;
                //再次请求网络
                getGoodsBySearch();
            }
        });

        hot_flowlayout = (FlowLayout) findViewById(R.id.hot_flowlayout);

        layout_history_null = (LinearLayout) findViewById(R.id.layout_history_null);
        // Emptied before initHistoryFlowLayout adds the stored entries, so entries are not
        // doubled.
        historyList.clear();
        swipeMenuListView = (MySwipeMenuListView) findViewById(R.id.id_swipeMenu_listView_search);
        historySearchAdapter = new HistorySearchAdapter(this, historyList);
        swipeMenuListView.setAdapter(historySearchAdapter);

        // step 1. create a SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row's swipe menu gets a single red delete button 90dp wide. That makes it menu
            // index 0 in the click listener below.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(SearchActivity.this, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // setText fires the TextWatcher, which updates key; the page-1 search that follows
                // therefore uses this entry without calling check().
                mEtSearch.setText(historyList.get(position));

                pageIndex = 1;
                refreshSearchView();
            }
        });


        // step 2. listener item click event
        swipeMenuListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // Index 0 is the only item the creator adds: delete.
                        switch (index) {
                            case 0:
                                deleteHistory(position);
                                break;
                        }
                    }
                });
        mTvNullHot = (TextView) findViewById(R.id.id_tv_hot_null);
        mBtnClearHistory = (Button) findViewById(R.id.id_btn_clear_histroy);
        mBtnClearHistory.setOnClickListener(this);
        initHistoryFlowLayout();
    }

    /**
     * Callers set pageIndex to 1 first. The list is shown, and its old rows are cleared before the
     * fetch so results from a previous search are not kept.
     */
    private void refreshSearchView() {
        search_listview.setVisibility(View.VISIBLE);
        mGoodList.clear();
        goodsAdaper.notifyDataSetInvalidated();
        getGoodsBySearch();
    }

    /**
     * Returns false and shows a message when the box is empty. As a side effect it always
     * refreshes key from the box.
     */
    private boolean check() {
        boolean flag = true;
        key = mEtSearch.getText().toString();

        if (TextUtils.isEmpty(key)) {
            T.showShort(this, "请输入要搜索的商品名称!");
            flag = false;
        }

        return flag;
    }

    /**
     * Removes by row position and saves the list, so the deletion survives restarts. The
     * empty-history placeholder reappears once the last entry is gone.
     */
    private void deleteHistory(int position) {
        historyList.remove(position);
        historySearchAdapter.notifyDataSetChanged();
        SPSettings.INSTANCE.saveMessageArray(this, "history_content", historyList);
        if (historyList.size() == 0) {
            layout_history_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the stored entries. The placeholder is hidden and the adapter notified only when at
     * least one entry loaded; otherwise the placeholder keeps the visibility set by the layout.
     */
    private void initHistoryFlowLayout() {
        historyList.addAll(SPSettings.INSTANCE.loadMessageArray(this, "history_content"));
        if (historyList.size() > 0) {
            layout_history_null.setVisibility(View.GONE);
            historySearchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Appends one chip per string, in list order, after any existing children. getHotKey removes
     * the old chips before calling this.
     */
    public void setAdapter(FlowLayout flowLayout, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            addItem(flowLayout, list.get(i));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_product_type:
                // The popup is as wide as layout_search and opens 10px below it. Choosing an entry
                // only updates the label text.
                MyPopupWindow popWindow = new MyPopupWindow(this, layout_search.getWidth(), productTypeList);
                popWindow.setOnItemClickListener(new MyListAdapter.onItemClickListener() {

                    @Override
                    public void click(int position, View v) {
                        text_product_type.setText(productTypeList.get(position));
                    }
                });
                popWindow.showAsDropDown(layout_search, 0, 10);
                break;
            // Clears the list, saves the empty list so it stays cleared, and shows the
            // empty-history placeholder.
            case R.id.id_btn_clear_histroy:
                historyList.clear();
                historySearchAdapter.notifyDataSetChanged();
                SPSettings.INSTANCE.saveMessageArray(this, "history_content", historyList);
                layout_history_null.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * View.setBackground(Drawable) needs API 16 (Jelly Bean), which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addItem(FlowLayout flowLayout, final String content) {

        final TextView newView = new TextView(this);
        newView.setText(content);
        // Padding here and the margins below are raw pixels, not dp.
        newView.setPadding(15, 15, 15, 15);
        newView.setBackground(getResources().getDrawable(R.drawable.corners_search_item_bg));
        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the TextWatcher and sets key to the chip text. The page-1 fetch
                // then stores that text as mSearchKey.
                mEtSearch.setText(content);
                pageIndex = 1;
                refreshSearchView();
            }
        });
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;
        params.bottomMargin = 10;
        newView.setLayoutParams(params);
        flowLayout.addView(newView);
    }


    /**
     * The view argument is not used; this always removes the last child.
     */
    public void removeItem(FlowLayout flowLayout, View view) {
        flowLayout.removeView(getLastView(flowLayout));
    }

    /**
     * Flips the last child between VISIBLE and GONE. A child that is INVISIBLE becomes VISIBLE.
     */
    public void toggleItem(FlowLayout flowLayout, View view) {
        View last = getLastView(flowLayout);
        if (last.getVisibility() == View.VISIBLE) {
            last.setVisibility(View.GONE);
        } else {
            last.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no children the index is -1, and ViewGroup.getChildAt returns null for that.
     */
    private View getLastView(FlowLayout mFlowLayout) {
        return mFlowLayout.getChildAt(mFlowLayout.getChildCount() - 1);
    }


    /**
     * Requests one page for mSearchKey and appends the results. It relies on callers having
     * cleared mGoodList when pageIndex is 1.
     */
    private void getGoodsBySearch() {
        // Capturing the key only on page 1 keeps later pages on the same query even if the box has
        // changed since.
        if (pageIndex == 1) {
            mSearchKey = key;
        }
        // mSearchKey is URI-encoded so spaces and non-ASCII text survive in the query. pageSize stays at
        // 20; only pageIndex changes between pages.
        String url = "http://m.shop.example:8004/AppGoods/GetGoodsList?key=" + Uri.encode(mSearchKey) + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex + "&domainId=" + domainId;
        L.e("getGoodsBySearch ----- " + url);
        // The callback order is onBefore (shows the progress dialog), then onResponse or onError,
        // then onAfter.
        OkHttpClientManager.getAsyn(url, new MyResultCallback<GoodList>(this) {

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
                // Ends the pull indicator for both pull directions after every request, whether it
                // succeeded or failed.
                search_listview.onRefreshComplete();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progress.show();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(GoodList goodList) {
                L.e("getGoodListByCategray onResponse :" + goodList);

                // Only code 1 is handled. With any other code, the results and the history stay as
                // they were.
                if (goodList.getCode() == 1) {
                    // Appends, so page N lands after the earlier pages. Clearing happens before
                    // the request, never here.
                    mGoodList.addAll(goodList.getData());
                    goodsAdaper.notifyDataSetChanged();

                    // Runs on every successful page, pull-ups included. For example, with history
                    // ["b","a"], searching "a" removes it at index 1 and inserts it at 0, giving
                    // ["a","b"].
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        if (!historyList.contains(mSearchKey)) {
                            historyList.add(0, mSearchKey);
                        } else {
                            historyList.remove(historyList.indexOf(mSearchKey));
                            historyList.add(0, mSearchKey);
                        }
                    }
                    SPSettings.INSTANCE.saveMessageArray(SearchActivity.this, "history_content", historyList);
                    historySearchAdapter.notifyDataSetChanged();

                    // An empty page 1 hides the list and shows the message. An empty later page
                    // keeps the list visible, because mGoodList still holds the earlier rows.
                    if (mGoodList.size() > 0) {
                        search_listview.setVisibility(View.VISIBLE);
                    } else {
                        T.showShort(SearchActivity.this, "没有搜索到相关商品信息!");
                        search_listview.setVisibility(View.GONE);
                    }

                    // The placeholder is updated here because a successful search may have added
                    // the first history entry.
                    if (historyList.size() > 0) {
                        layout_history_null.setVisibility(View.GONE);
                    } else {
                        layout_history_null.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Fetches the hot keywords once, from onCreate. The request carries fixed query parameters and
     * no domainId.
     */
    private void getHotKey() {
        hotList.clear();
        String url = "http://m.shop.example:8004/AppAdvertise/GetHotKey?id=648&adType=3";
        L.e("getHotKey ----- " + url);
        OkHttpClientManager.getAsyn(url, new MyResultCallback<HotKey>(this) {

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progress.show();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(HotKey hotKey) {
                L.e("getHotKey onResponse :" + hotKey);

                if (hotKey.getCode() == 1) {
                    List<HotKey.DataEntity> hotKeyList = hotKey.getData();
                    if (hotKeyList != null && hotKeyList.size() > 0) {
                        for (HotKey.DataEntity de : hotKeyList) {
                            // Titles that are null or empty are skipped and do not produce chips.
                            if (!TextUtils.isEmpty(de.getTitle())) {
                                hotList.add(de.getTitle());
                            }
                        }
                    }

                    if (hotList.size() > 0) {
                        // Old chips are removed first, so repeated responses do not produce
                        // duplicate chips.
                        hot_flowlayout.removeAllViews();
                        setAdapter(hot_flowlayout, hotList);
                        hot_flowlayout.setVisibility(View.VISIBLE);
                        mTvNullHot.setVisibility(View.GONE);
                    } else {
                        // When no titles are usable, the text placeholder replaces the chip area.
                        hot_flowlayout.setVisibility(View.GONE);
                        mTvNullHot.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }


}
