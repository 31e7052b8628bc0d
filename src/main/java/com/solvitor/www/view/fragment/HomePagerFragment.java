/*
 * Builds a shop home screen from one HTTP request: getHomePosition fetches an AdPosition response
 * for position 634 and passes it to showAdvertising, which fills the carousel, four tiles and the
 * image slots, and then to showGoodsType, which groups goods into grids placed in two containers.
 * The request runs when the view is first created, on pull-to-refresh, and when a connectivity
 * broadcast reports the network coming back after it was lost. Ad and carousel clicks are not
 * handled here; they go to three optional listeners that a host sets. Product grid clicks open
 * GoodsDetailActivity directly. initView must run before any response arrives, because the
 * callbacks write into the views it looks up.
 */
package com.solvitor.www.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.solvitor.www.R;
import com.solvitor.www.adapter.HomeGoodsAdapter;
import com.solvitor.www.customview.MyGridView;
import com.solvitor.www.customview.SlideShowView;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.AdPosition;
import com.solvitor.www.entities.DataPositon;
import com.solvitor.www.listener.MyImageLoadingListener;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.Image.ImageUtil;
import com.solvitor.www.util.Image.UniversalImageLoadTool;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.net.NetUtils;
import com.solvitor.www.util.screen.ScreenUtils;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the carousel click callback, so the slideshow reports tapped indices back to
 * iLunboImageClick.
 */
public class HomePagerFragment extends BaseFragment implements SlideShowView.ILunboImageClickListener {
    private static final String TAG = "HomePagerFragment";
    /**
     * onAttach replaces this with the stored preference value, which is 0 when nothing is stored,
     * so the initial 1 only lasts until attach. It is sent as an extra to the detail page, while
     * the request URL uses the inherited mCurDomainId instead.
     */
    private int domainId = 1;
    /**
     * Sent as the positionId query parameter of every home request.
     */
    private int positionId = 634;
    /**
     * Created in onAttach, and only shown or dismissed around requests that are not
     * pull-to-refresh.
     */
    private DialogProgressBar progress;
    private Activity mActivity;

    private SlideShowView slideshowView;
    /**
     * Carousel image URLs and their target links are filled at the same step in showAdvertising,
     * so index i in one list matches index i in the other when iLunboImageClick looks up a link.
     */
    private List<String> imgUrls = new ArrayList<>();
    private List<String> imgUrlLinks = new ArrayList<>();
    private TextView text_first, text_second, text_three, text_four;
    private ImageView img_first, img_second, img_three, img_four, img_limit_shop, img_sp_left, img_sp_right_top, img_sp_right_bottom, img_h_banner;
    private MyGridView mGridView;
    private LinearLayout layout_first, layout_second, layout_three, layout_four, layout_goods_a, layout_goods_b;
    /**
     * Hold the last scaled bitmaps delivered by the image loader; only the load callbacks in
     * showAdvertising write them.
     */
    private Bitmap imgLeftBitmap, imgLimitBitmap, imgRightUpBitmap, imgRightBottomBitmap, imgCategrayBitmap;

    private PullRefreshLayout swipeRefreshLayout;
    private boolean isNormalRefresh = true;//是否为普通刷新（非下拉刷新）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //时时查看网络状态
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment, not just while its view exists.
        mContext.registerReceiver(mNetChangedReceiver, filter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so mActivity and progress are ready
        // before initView and the first request use them.
        this.mActivity = activity;
        // The stored domain id replaces the field's initial value, with 0 as the fallback when no
        // preference exists.
        domainId = (Integer) SPUtils.get(mActivity, "sp_domain_id", 0);
        progress = DialogProgressBar.showProgress(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before getHomePosition, because the response and onAfter callbacks
        // write into them and into swipeRefreshLayout.
        initView(myView);
        getHomePosition();
        // Records the network state after the first request is queued; the receiver uses this to
        // tell whether a later available network is a recovery.
        hasNetwork = NetUtils.checkNetworkInfo(mContext);
        return myView;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_page;
    }

    /**
     * Replaces the layout's content with one titled grid. It is used for the single fixed block,
     * so calling it again on each refresh does not stack duplicates.
     */
    public void addGoodsItem(LinearLayout layout, String titleStr, final List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> list) {
        layout.removeAllViews();
        View goodsView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_goods, null);

        TextView title = (TextView) goodsView.findViewById(R.id.text_title_type);
        title.setText(titleStr);
        title.setTextColor(mActivity.getResources().getColor(R.color.goods_type_color));
        HomeGoodsAdapter mAdapter = new HomeGoodsAdapter(mActivity, list);
        mGridView = (MyGridView) goodsView.findViewById(R.id.mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that was given to the adapter, so the tapped cell
                // maps to its goods entry, and that entry's SKU id becomes the productId extra.
                AdPosition.DataEntity.VGoodsSKUCatListListEntity entity = list.get(position);
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("domainId", domainId);
                intent.putExtra("productId", entity.getSKUId());
                mActivity.startActivity(intent);
            }
        });
        layout.addView(goodsView);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other overload, this one appends without clearing, so several category blocks can
     * share one container; the caller clears the container once before its loop. The grid title
     * comes from the ad position's name.
     */
    public void addGoodsItem(LinearLayout layout, final AdPosition.DataEntity.AdPositionListEntity entity, final List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> list) {
        View goodsView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_goods, null);

        TextView title = (TextView) goodsView.findViewById(R.id.text_title_type);
        title.setText(entity.getName());
        title.setTextColor(mActivity.getResources().getColor(R.color.goods_type_color));
        HomeGoodsAdapter mAdapter = new HomeGoodsAdapter(mActivity, list);
        // mGridView is overwritten on every call, so after a refresh it refers to the grid of the
        // last block built.
        mGridView = (MyGridView) goodsView.findViewById(R.id.mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local shadows the entity parameter: it is the tapped goods item, not the ad
                // position.
                AdPosition.DataEntity.VGoodsSKUCatListListEntity entity = list.get(position);
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("domainId", domainId);
                intent.putExtra("productId", entity.getSKUId());
                mActivity.startActivity(intent);
            }
        });
        layout.addView(goodsView);
        mAdapter.notifyDataSetChanged();
    }

    public void initView(View rootView) {
        swipeRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this request as a pull refresh, so onBefore skips the progress dialog;
                // onAfter sets the flag back to true.
                isNormalRefresh = false;
                getHomePosition();
            }
        });
        layout_goods_a = (LinearLayout) rootView.findViewById(R.id.layout_goods_a);
        layout_goods_b = (LinearLayout) rootView.findViewById(R.id.layout_goods_b);
        slideshowView = (SlideShowView) rootView.findViewById(R.id.slideshowView);
        // Carousel taps come back through iLunboImageClick, which maps the index to a link.
        slideshowView.setiLunboImageClickListener(this);
        text_first = (TextView) rootView.findViewById(R.id.text_first);
        text_second = (TextView) rootView.findViewById(R.id.text_second);
        text_three = (TextView) rootView.findViewById(R.id.text_three);
        text_four = (TextView) rootView.findViewById(R.id.text_four);
        img_first = (ImageView) rootView.findViewById(R.id.img_first);
        img_second = (ImageView) rootView.findViewById(R.id.img_second);
        img_three = (ImageView) rootView.findViewById(R.id.img_three);
        img_four = (ImageView) rootView.findViewById(R.id.img_four);
        img_limit_shop = (ImageView) rootView.findViewById(R.id.img_limit_shop);
        img_sp_left = (ImageView) rootView.findViewById(R.id.img_sp_left);
        img_sp_right_top = (ImageView) rootView.findViewById(R.id.img_sp_right_top);
        img_sp_right_bottom = (ImageView) rootView.findViewById(R.id.img_sp_right_bottom);
        img_h_banner = (ImageView) rootView.findViewById(R.id.img_h_banner);

        layout_first = (LinearLayout) rootView.findViewById(R.id.layout_first);
        layout_second = (LinearLayout) rootView.findViewById(R.id.layout_second);
        layout_three = (LinearLayout) rootView.findViewById(R.id.layout_three);
        layout_four = (LinearLayout) rootView.findViewById(R.id.layout_four);
    }

    public void getHomePosition() {
        // Built from the inherited mCurDomainId and the fixed positionId. Each call issues a new
        // asynchronous request, and the callbacks update the views when it completes.
        String url = "http://m.shop.example:8004/AppGoods/GetFontAdPositionByPosition?domainId=" + mCurDomainId + "&positionId=" + positionId;
        L.e(TAG, url);
        OkHttpClientManager.getAsyn(url,new MyResultCallback<AdPosition>(mContext) {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are left entirely to the base callback; nothing on screen is cleared
                // here, so the views keep what the last successful response put there.
                super.onError(request, e);
            }

            @Override
            public void onResponse(AdPosition response) {
                L.e(TAG, response.toString());
                // The two passes read different lists of the same response and write to separate
                // views, so their relative order does not change the result.
                showAdvertising(response);
                showGoodsType(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Example: a pull refresh has set the flag to false, so no dialog appears; the
                // first load and a network recovery leave it true and show the dialog.
                if (isNormalRefresh) {
                    progress.show();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // For a pull refresh the dialog was never shown, so the flag is only restored to
                // true for the next request. The refresh spinner is stopped in both cases.
                if (isNormalRefresh) {
                    progress.dismiss();
                } else {
                    isNormalRefresh = true;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Splits the response's goods into one fixed block and several category blocks. Example: a
     * goods item with positionId 641 goes to list A; an ad position with parentId 644 and id 700
     * becomes one block holding every goods item whose positionId is 700, in response order. Ad
     * positions with any other parent are ignored, and a category with no matching goods still
     * gets an empty block.
     */
    public void showGoodsType(AdPosition response) {
        List<DataPositon> list = new ArrayList<>();
        List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> vGoodsSKUCatListListEntitiesA = new ArrayList<>();// 大管家认证 商品A
        List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> vGoodsSKUCatListListEntities = response.getData().getV_GoodsSKUCatListList();
        List<AdPosition.DataEntity.AdPositionListEntity> adPositionListEntityList = response.getData().getAdPositionList();
        // One pass collects the fixed block. The category loop below rescans the whole goods list
        // for each category, so the work grows with categories times goods.
        for (int i = 0; i < vGoodsSKUCatListListEntities.size(); i++) {
            AdPosition.DataEntity.VGoodsSKUCatListListEntity entity = vGoodsSKUCatListListEntities.get(i);
            if (entity.getPositionId() == 641) {
                vGoodsSKUCatListListEntitiesA.add(entity);
            }
        }
        for (int i = 0; i < adPositionListEntityList.size(); i++) {
            AdPosition.DataEntity.AdPositionListEntity entity = adPositionListEntityList.get(i);
            if (entity.getParentId() == 644) {//商品分类 Sku
                List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> vGoodsSKUCatListListEntitiesB = new ArrayList<>();
                for (int n = 0; n < vGoodsSKUCatListListEntities.size(); n++) {
                    AdPosition.DataEntity.VGoodsSKUCatListListEntity good = vGoodsSKUCatListListEntities.get(n);
                    // A goods item is matched by comparing its positionId to the category's own
                    // id, not to its parent id.
                    if (good.getPositionId() == entity.getId()) {
                        vGoodsSKUCatListListEntitiesB.add(good);
                    }
                }
                DataPositon positon = new DataPositon();
                positon.setEntity(entity);
                positon.setList(vGoodsSKUCatListListEntitiesB);
                list.add(positon);
            }
        }
        // Category blocks keep the order of adPositionList in the response.
        addGoods(vGoodsSKUCatListListEntitiesA, list);
    }

    /**
     * Renders the fixed block into layout_goods_a under its own title, then rebuilds
     * layout_goods_b from scratch with one block per category, in list order.
     */
    public void addGoods(List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> vGoodsSKUCatListListEntitiesA, List<DataPositon> list) {
        addGoodsItem(layout_goods_a, "大管家认证", vGoodsSKUCatListListEntitiesA);
        // Needed because the appending overload does not clear; without it, each refresh would add
        // another full set of category blocks below the old ones.
        layout_goods_b.removeAllViews();
        for (DataPositon positon : list) {
            AdPosition.DataEntity.AdPositionListEntity entity = positon.getEntity();
            List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> goodList = positon.getList();
            addGoodsItem(layout_goods_b, entity, goodList);
        }
    }

    /**
     * Sends each ad link entry to one display slot according to its positionId. Entries with other
     * ids are skipped, and when two entries target the same slot, the later one wins.
     */
    public void showAdvertising(AdPosition response) {
        // Clearing first keeps the carousel and its link list in step with the current response
        // only.
        slideshowView.removeAllViews();
        imgUrls.clear();
        imgUrlLinks.clear();
        List<AdPosition.DataEntity.AdPositionLinkListEntity> adPositionLinkListEntityList = response.getData().getAdPositionLinkList();
        for (int i = 0; i < adPositionLinkListEntityList.size(); i++) {
            final AdPosition.DataEntity.AdPositionLinkListEntity entity = adPositionLinkListEntityList.get(i);
            if (entity.getPositionId() == 635) {//轮播
                // The response gives a relative image path, so the host prefix is prepended. The
                // link is added at the same step so that both lists stay aligned.
                imgUrls.add("http://m.shop.example:8004" + entity.getImgUrl());
                imgUrlLinks.add(entity.getUrl());
                L.e(TAG, "轮播: 635 ::http://m.shop.example:8004" + entity.getImgUrl());
            } else if (entity.getPositionId() == 636) {
                // Position 636 fills one of four tiles chosen by seqNo 1 to 4; any other seqNo is
                // ignored. The tile click passes only the view and not the entry's URL, so the
                // listener has to tell the tiles apart by their view.
                if (entity.getSeqNo() == 1) {
                    text_first.setText(entity.getTitle());
                    UniversalImageLoadTool.disPlayScaleType("http://m.shop.example:8004" + entity.getImgUrl(), img_first);
                    layout_first.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iAdPositionLinkOnClickListener != null) {
                                iAdPositionLinkOnClickListener.onAdPositionLinkOnClickListener(v);
                            }
                        }
                    });
                } else if (entity.getSeqNo() == 2) {
                    text_second.setText(entity.getTitle());
                    UniversalImageLoadTool.disPlayScaleType("http://m.shop.example:8004" + entity.getImgUrl(), img_second);
                    layout_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iAdPositionLinkOnClickListener != null) {
                                iAdPositionLinkOnClickListener.onAdPositionLinkOnClickListener(v);
                            }
                        }
                    });
                } else if (entity.getSeqNo() == 3) {
                    text_three.setText(entity.getTitle());
                    UniversalImageLoadTool.disPlayScaleType("http://m.shop.example:8004" + entity.getImgUrl(), img_three);
                    layout_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iAdPositionLinkOnClickListener != null) {
                                iAdPositionLinkOnClickListener.onAdPositionLinkOnClickListener(v);
                            }
                        }
                    });
                } else if (entity.getSeqNo() == 4) {
                    text_four.setText(entity.getTitle());
                    UniversalImageLoadTool.disPlayScaleType("http://m.shop.example:8004" + entity.getImgUrl(), img_four);
                    layout_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iAdPositionLinkOnClickListener != null) {
                                iAdPositionLinkOnClickListener.onAdPositionLinkOnClickListener(v);
                            }
                        }
                    });
                }

            } else if (entity.getPositionId() == 642) {
                L.e(TAG, "限时热卖: 642 ::http://m.shop.example:8004" + entity.getImgUrl());
                // The placeholder shows until loading finishes. The result is then scaled to the
                // screen width, and a null scaling result leaves this callback without changing
                // the view.
                UniversalImageLoadTool.disPlay("http://m.shop.example:8004" + entity.getImgUrl(), img_limit_shop, R.drawable.icon_default_h, new MyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap imgBitmap = ImageUtil.ScaleDownImageToBitmap(loadedImage, ScreenUtils.getScreenWidth(mActivity));
                        if (imgBitmap != null) {
                            imgLimitBitmap = imgBitmap;
                            img_limit_shop.setImageBitmap(imgBitmap);
                        }
                    }
                });
                // entity is final and captured per iteration, so each listener keeps its own
                // entry's URL. The listener field is read at click time, so it may be set after
                // the data has loaded.
                img_limit_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iLinkOnClickListener != null) {
                            iLinkOnClickListener.onLinkOnClickListener(v, entity.getUrl());
                        }
                    }
                });
            } else if (entity.getPositionId() == 638) {
                L.e(TAG, "专场左: 638 ::http://m.shop.example:8004" + entity.getImgUrl());
                UniversalImageLoadTool.disPlay("http://m.shop.example:8004" + entity.getImgUrl(), img_sp_left, R.drawable.icon_default_left, new MyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The left slot is scaled to the view's current height only, while the two
                        // right slots below use both the width and the height of their views.
                        Bitmap imgBitmap = ImageUtil.ScaleDownImageToBitmapHight(loadedImage, img_sp_left.getHeight());
                        if (imgBitmap != null) {
                            imgLeftBitmap = imgBitmap;
                            img_sp_left.setImageBitmap(imgBitmap);
                        }
                    }
                });
                img_sp_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iLinkOnClickListener != null) {
                            iLinkOnClickListener.onLinkOnClickListener(v, entity.getUrl());
                        }
                    }
                });
            } else if (entity.getPositionId() == 639) {
                L.e(TAG, "专场右上: 639 ::http://m.shop.example:8004" + entity.getImgUrl());
                UniversalImageLoadTool.disPlay("http://m.shop.example:8004" + entity.getImgUrl(), img_sp_right_top, R.drawable.icon_default_right, new MyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap imgBitmap = ImageUtil.ScaleDownImageToBitmap(loadedImage, img_sp_right_top.getWidth(), img_sp_right_top.getHeight());
                        if (imgBitmap != null) {
                            imgRightUpBitmap = imgBitmap;
                            img_sp_right_top.setImageBitmap(imgBitmap);
                        }
                    }
                });
                img_sp_right_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iLinkOnClickListener != null) {
                            iLinkOnClickListener.onLinkOnClickListener(v, entity.getUrl());
                        }
                    }
                });
            } else if (entity.getPositionId() == 640) {
                L.e(TAG, "专场右下: 640 ::http://m.shop.example:8004" + entity.getImgUrl());
                UniversalImageLoadTool.disPlay("http://m.shop.example:8004" + entity.getImgUrl(), img_sp_right_bottom, R.drawable.icon_default_right, new MyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap imgBitmap = ImageUtil.ScaleDownImageToBitmap(loadedImage, img_sp_right_bottom.getWidth(), img_sp_right_bottom.getHeight());
                        if (imgBitmap != null) {
                            imgRightBottomBitmap = imgBitmap;
                            img_sp_right_bottom.setImageBitmap(imgBitmap);
                        }
                    }
                });
                img_sp_right_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iLinkOnClickListener != null) {
                            iLinkOnClickListener.onLinkOnClickListener(v, entity.getUrl());
                        }
                    }
                });
            } else if (entity.getPositionId() == 643) {
                L.e(TAG, "商品分类: 643 ::http://m.shop.example:8004" + entity.getImgUrl());
                // The banner receives an image but no click listener.
                UniversalImageLoadTool.disPlay("http://m.shop.example:8004" + entity.getImgUrl(), img_h_banner, R.drawable.icon_default_h_s, new MyImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap imgBitmap = ImageUtil.ScaleDownImageToBitmap(loadedImage, ScreenUtils.getScreenWidth(mActivity));
                        if (imgBitmap != null) {
                            imgCategrayBitmap = imgBitmap;
                            img_h_banner.setImageBitmap(imgBitmap);
                        }
                    }
                });
            }

        }

        // Passed after the loop, so the carousel is rebuilt once with the full list; an empty list
        // is still passed through.
        slideshowView.setImageUrls(imgUrls);
        slideshowView.updateView();
    }

    @Override
    public void iLunboImageClick(int index) {
        // index is expected to fall within the links built by the last showAdvertising call. An
        // empty or null link, or a missing listener, makes the tap do nothing.
        String urlStr = imgUrlLinks.get(index);
        if (!TextUtils.isEmpty(urlStr) && iSlideshowViewLinkOnClickListener != null) {
            iSlideshowViewLinkOnClickListener.onSlideshowLinkOnClickListener(urlStr);
        }
    }

    /**
     * Implemented by the host to react to taps on the four tiles.
     */
    public interface IAdPositionLinkOnClickListener {
        void onAdPositionLinkOnClickListener(View v);
    }

    /**
     * Receives the tapped image view and the entry's link for the image slots.
     */
    public interface ILinkOnClickListener {
        void onLinkOnClickListener(View v, String url);
    }

    /**
     * Receives the link behind a tapped carousel image.
     */
    public interface ISlideshowViewLinkOnClickListener {
        void onSlideshowLinkOnClickListener(String url);
    }

    /**
     * These listeners are optional: every use is null-checked, so leaving one unset only disables
     * those clicks.
     */
    protected IAdPositionLinkOnClickListener iAdPositionLinkOnClickListener;
    protected ILinkOnClickListener iLinkOnClickListener;
    protected ISlideshowViewLinkOnClickListener iSlideshowViewLinkOnClickListener;

    public void setiAdPositionLinkOnClickListener(IAdPositionLinkOnClickListener iAdPositionLinkOnClickListener) {
        this.iAdPositionLinkOnClickListener = iAdPositionLinkOnClickListener;
    }

    public void setiLinkOnClickListener(ILinkOnClickListener iLinkOnClickListener) {
        this.iLinkOnClickListener = iLinkOnClickListener;
    }

    public void setISlideshowViewLinkOnClickListener(ISlideshowViewLinkOnClickListener iSlideshowViewLinkOnClickListener) {
        this.iSlideshowViewLinkOnClickListener = iSlideshowViewLinkOnClickListener;
    }

    /**
     * Starts as true; onCreateView overwrites it with the real state, and the receiver toggles it.
     */
    private boolean hasNetwork = true;

    // 网络恢复时重新加载首页数据
    private BroadcastReceiver mNetChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Only a change from no network to an available one triggers a reload. Example:
                // going offline sets the flag to false; the next broadcast with an available
                // network sets it to true and requests again, and further available broadcasts do
                // nothing until the network is lost once more.
                if (!hasNetwork && netInfo != null && netInfo.isAvailable()) {
                    hasNetwork = true;
                    L.e("===================  mNetChangedReceiver ok  ================================ ");
                    getHomePosition();
                } else if (netInfo == null || !netInfo.isAvailable()) {
                    hasNetwork = false;
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        if (mNetChangedReceiver != null)
            mContext.unregisterReceiver(mNetChangedReceiver);
    }
}
