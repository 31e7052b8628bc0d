/*
 * Shows the member's card-package payment records in a pull-to-refresh list with pages of 20.
 * Pulling down clears the list and loads page 1; pulling up loads the next page and appends it.
 * The first load is started by mHandler one second after setup, by putting the list into its
 * refreshing state. Each response gives each order the goods whose orderCode matches the order's
 * code. Deleting a row posts the order id and, on success, refreshes the list again.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.PayDetailAdapter;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.listener.IPayDetailClickListener;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方卡包 消费记录 界面
 */
public class CartPayDetailFragment extends BaseCartPackageFragment implements IPayDetailClickListener {

	private PullToRefreshListView mLvPayList;
	private PayDetailAdapter payDetailAdapter;
	/**
	 * Passed to PayDetailAdapter; every change made here is followed by a notify call on the
	 * adapter.
	 */
	private List<GetOrdersList.DataEntity.FrontSaleListEntity> mList = new ArrayList<GetOrdersList.DataEntity.FrontSaleListEntity>();
	private MemberInfo mCurMemberinfo;
	/**
	 * page is 1-based; pageSize stays at 20 and is sent with every request.
	 */
	private int page = 1,pageSize = 20;
	private DialogProgressBar progress;
	/** 没有订单 提示*/
	private TextView mTvNoOrdersPrompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		mCurMemberinfo = StoreMember.getInstance().getMember(mContext);
		progress = DialogProgressBar.showProgress(mContext);
		initView();

		return myView;
	}

	private void initView() {

		mTvNoOrdersPrompt = (TextView) myView.findViewById(R.id.id_tv_cartpackage_pays_no_orders_prompt);
		initPullToRefreshListView();

	}

	private void initPullToRefreshListView(){

		mLvPayList = (PullToRefreshListView) myView.findViewById(R.id.id_listview_cartpackage_pays_list);

		payDetailAdapter = new PayDetailAdapter(mContext, mList);
		payDetailAdapter.setiPayDetailClickListener(this);

		mLvPayList.setAdapter(payDetailAdapter);
		mLvPayList.setMode(PullToRefreshBase.Mode.BOTH);
		// Scrolling is blocked while a load runs, so the user can't pull again and start an
		// overlapping request for the same page.
		mLvPayList.setScrollingWhileRefreshingEnabled(false);

		// (false, true) selects the footer labels for pulling up, and (true, false) selects the
		// header labels for pulling down.
		mLvPayList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mLvPayList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mLvPayList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		mLvPayList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mLvPayList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mLvPayList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
		// Pauses image loading while scrolling and flinging, to keep list scrolling smooth.
		mLvPayList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		//上拉 下拉 监听
		mLvPayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				mList.clear();
				// Invalidates at once so the cleared rows disappear before the new page arrives.
				payDetailAdapter.notifyDataSetInvalidated();
				page = 1;
				getOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

				// Incremented before the request, so page always holds the number of the page last
				// requested.
				page += 1;
				getOrders();
			}
		});

		// Delays the first load by one second; the handler then shows the header as refreshing,
		// which runs the pull-down path and loads page 1.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mLvPayList.setRefreshing();
		}
	};

	/**
	 * Builds a GET query from userId, page, pageSize and fixed payType and payMode values, then
	 * appends the orders from the response to mList.
	 */
	public void getOrders() {

		String url = "http://api.example:8004/AppOrders/GetOrderList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mCurMemberinfo.getId());
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		params.put("payType", "1");
		params.put("payMode", "XPAY");

		url = url + "?" + OkHttpClientManager.getGetRequestQueryString(params);
		L.e(" CartPayDetailFragment  getOrders url::   "+url+"  params:"+params);
		OkHttpClientManager.getAsyn(url, new MyResultCallback<GetOrdersList>(mContext){
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(GetOrdersList getOrdersList) {

				L.e(getOrdersList.toString());

				if (getOrdersList.getCode() == 1) {
					List<GetOrdersList.DataEntity.FrontSaleListEntity> list = getOrdersList.getData().getFrontSaleList();
					List<GetOrdersList.DataEntity.GoodsSkuEntity> goodsList = getOrdersList.getData().getGoodsSku();

					// An empty page shows the "no orders" prompt only when nothing has been loaded
					// yet. A later empty page leaves the rows and prompt unchanged, but page has
					// still been incremented.
					if (list != null && list.size() > 0) {
						//遍历list，为每个订单挑出其商品
						for (GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity : list){

							String code = frontSaleListEntity.getCode();

							List<GetOrdersList.DataEntity.GoodsSkuEntity> goodsSkuEntityList = new ArrayList<>();
							// A nested scan of all goods for each order. For example, orders A and
							// B with goods coded A, A and B give A two items and B one.
							for (GetOrdersList.DataEntity.GoodsSkuEntity goods : goodsList){

								if (goods.getOrderCode().equals(code)){
									goodsSkuEntityList.add(goods);
								}
							}

							frontSaleListEntity.setGoodsSkuEntityList(goodsSkuEntityList);
						}

						mList.addAll(list);
						payDetailAdapter.notifyDataSetChanged();
						mTvNoOrdersPrompt.setVisibility(View.GONE);
					}else if (mList.size() <= 0) {
						mTvNoOrdersPrompt.setVisibility(View.VISIBLE);
					}

				}else {
					T.showShort(mContext, getOrdersList.getMessage());
				}

			}

			@Override
			public void onAfter() {
				super.onAfter();
				// Runs after both success and error, so the header or footer indicator always
				// stops.
				mLvPayList.onRefreshComplete();
			}
		});
	}

	@Override
	protected int getFragmentLayoutId() {

		return R.layout.fragment_cartpackage_member_pays_detail;
	}

	@Override
	protected String setFragmentTitleTxt() {

		return getString(R.string.mine_cartpackage_member_orders);
	}

	@Override
	public void onPayDetailDelete(int position) {

		// position indexes mList directly, so it must match the adapter's row order.
		deleteSaleOrder(mList.get(position).getId());
	}

	@Override
	public void onPayDetailPayAgain(int position) {

	}

	private void deleteSaleOrder(int orderId) {

		String url = "http://api.example:8004/AppOrders/UpdateSaleOrderIsVisible";

		L.e(" deleteSaleOrder  URL --- "+url);

		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId+"");

		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mContext){
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(Common common) {
				L.e("cancelOrdersRequeset onResponse-------"+common);

				if (common.getCode() == 1) {
					// A successful delete reloads through the refreshing state, which starts again
					// from page 1 instead of removing the row locally.
					mLvPayList.setRefreshing();
				}else {
					T.showShort(mContext, common.getMessage());
				}
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				progress.show();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				progress.dismiss();
			}
		});


	}
}
