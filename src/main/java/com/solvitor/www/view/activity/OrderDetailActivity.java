/*
 * Shows one order, fetched from the server by the order code passed in the Intent, and offers only
 * the actions that the order's status allows. onCreate reads the extras and starts the detail
 * request, then binds the views. getOrderDetailRequeset fills the member, goods, amount and
 * recommendation sections, and picks which bottom buttons to reveal from the order status and
 * payment type. Clicks go through confirm dialogs into separate POST requests for delete, cancel,
 * return feedback or payment. Payment has two steps: modifySoPayModelBank records the chosen bank
 * code, and only when that succeeds does payOrdersRequeset ask the server to pay and branch on the
 * card value it returns. Every request shares the single progress dialog through onBefore and
 * onAfter.
 */
package com.solvitor.www.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.LikeGoodsAdapter;
import com.solvitor.www.adapter.OrderDetailGoodListAdapter;
import com.solvitor.www.alipay.Fiap;
import com.solvitor.www.constant.Constant;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.customview.MyGridView;
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.customview.tab.PopupWindowOrderDetailPayHelper;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.entities.LikeGoods;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.OrderDetail;
import com.solvitor.www.entities.OrderInfo;
import com.solvitor.www.entities.Xpay;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.MyDateUtils;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.fragment.ordersList.OrdersListContant;
import com.solvitor.www.wechatpay.WXHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseStewardActivity implements OnClickListener {

	/**
	 * Order status from the server. It is set only by a successful detail response and is read by
	 * initStatus and the bottom-button switch, so it means nothing before the load finishes.
	 */
	private int orderStatus;
	private TextView mTvStatus, mTvMemberName, mTvMemberPhone, mTvMemberAddress, mTvPaySay, mTvOrderCode, mTvFare,
			mTvAmt, mTvBizPhone;
	private ImageView mImageStatus;
	private LinearLayout mLayoutPhone;
	private String memberName, memberPhone, memberAddress, orderCode, description;
	/**
	 * fare and amt feed the two price labels. orderActamt holds the same actAmt value as amt and
	 * is compared with the member balance before a balance payment.
	 */
	private float fare, amt,orderActamt;
	private ListViewForScrollView mLVGoodsList;
	/**
	 * Backing list shared with orderDetailGoodListAdapter. The adapter shows appended rows only
	 * after notifyDataSetChanged is called.
	 */
	private List<OrderDetail.DataEntity.IDetailEntity> mGoodsList;
	private OrderDetailGoodListAdapter orderDetailGoodListAdapter;

	//为您推荐
	private MyGridView mGridView;
	private LikeGoodsAdapter mGridViewAdapter;
	private List<LikeGoods> mLikeGoodsList;

	/**
	 * Password dialog for balance payment. It is rebuilt on each attempt and kept in a field so
	 * that the button listeners and onDestroy can dismiss it.
	 */
	private AlertDialog dlg;

	/**
	 * orderId is the numeric id from the detail response and is used for cancel, goods-order
	 * delete and payment-mode changes. serviceOrderId comes from the Intent, is 0 when absent, and
	 * is used only to delete a service order.
	 */
	private int orderId, serviceOrderId;
	/**
	 * mCurOrderCode is the lookup key taken from the Intent. orderCode is the code the server
	 * returns, and payment and return feedback use that one.
	 */
	private String mCurOrderCode;

	private TextView mTvPay, mTvDel, mTvCancel, mTvEvaluate, mTvReturn;
	/**
	 * Stays null until a detail response with data arrives. The return button checks it, so
	 * feedback is never built before orderCode is known.
	 */
	private OrderDetail mOrderDetail;
	private MemberInfo mCurMemberInfo;
	/**
	 * Supplied by the caller through the Intent. When it is absent, the evaluate button does
	 * nothing.
	 */
	private GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity ;
	private LinearLayout mLayoutBottom;
	private DialogProgressBar progress;
	/**
	 * Payment type from the response's ISOPay entry. It stays 0 when the response has none, and
	 * onOrdersPay treats 0 as an order whose payment method may not be changed.
	 */
	private  int paymentType =0;
	private Dialog mPayDialog;
	/**
	 * Defaults to true when the extra is missing. It selects which delete endpoint the delete
	 * button uses.
	 */
	private boolean isGoodsService =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is created first because the onBefore and onAfter of every request
		// show and dismiss it, and getIntentValue may start a request before initView has run.
		progress = DialogProgressBar.showProgress(this);
        mCurMemberInfo= StoreMember.getInstance().getMember(mContext);
		setTitle();
		// getIntentValue runs before initView and may start the detail request, whose response
		// handler writes into the views that initView binds. When the code is empty it calls
		// finish, but onCreate still goes on into initView, because finish does not return from
		// onCreate.
		getIntentValue();
		initView();
	}

	private void initView() {
		mTvStatus = (TextView) findViewById(R.id.id_tv_order_detail_status_prompt);
		mTvMemberName = (TextView) findViewById(R.id.id_tv_order_detail_member_name);
		mTvMemberPhone = (TextView) findViewById(R.id.id_tv_order_detail_member_phone);
		mTvMemberAddress = (TextView) findViewById(R.id.id_tv_order_detail_member_address);
		mTvPaySay = (TextView) findViewById(R.id.id_tv_order_detail_buy_person_say);
		mTvOrderCode = (TextView) findViewById(R.id.id_tv_order_detail_orderCode);
		mTvFare = (TextView) findViewById(R.id.id_tv_order_detail_fare);
		mTvAmt = (TextView) findViewById(R.id.id_tv_order_detail_amt);
		mTvBizPhone = (TextView) findViewById(R.id.id_tv_order_detail_biz_phone);
		mImageStatus = (ImageView) findViewById(R.id.id_image_order_detail_status_pic);
		mLayoutPhone = (LinearLayout) findViewById(R.id.id_layout_order_detail_phone);

		//goods list
		mLVGoodsList = (ListViewForScrollView) findViewById(R.id.id_listView_order_detail_goodsList);
		// The list starts empty. The detail response appends the goods rows to it.
		mGoodsList = new ArrayList<>();
		orderDetailGoodListAdapter = new OrderDetailGoodListAdapter(mContext, mGoodsList);
		mLVGoodsList.setAdapter(orderDetailGoodListAdapter);

		mGridView = (MyGridView) findViewById(R.id.orderDetail_mGridView);
		// Recommendation list, filled from the goodsLikeList of the same detail response.
		mLikeGoodsList = new ArrayList<>();
		mGridViewAdapter = new LikeGoodsAdapter(mContext, mLikeGoodsList);
		mGridView.setAdapter(mGridViewAdapter);

		// Sets the phone label and makes the phone row clickable. Clicking it dials the same
		// number resource that the label shows.
		setBizPhone();

		//底部按钮
		mTvPay = (TextView) findViewById(R.id.id_tv_order_detail_pay);
		mTvDel = (TextView) findViewById(R.id.id_tv_order_detail_del);
		mTvCancel = (TextView) findViewById(R.id.id_tv_order_detail_cancel);
		mTvEvaluate = (TextView) findViewById(R.id.id_tv_order_detail_evaluate);
		mTvReturn = (TextView) findViewById(R.id.id_tv_order_detail_return);
		mTvPay.setOnClickListener(this);
		mTvDel.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvEvaluate.setOnClickListener(this);
		mTvReturn.setOnClickListener(this);
		// All five buttons start hidden while the bar itself is visible. The detail response
		// reveals only the buttons the status allows, and a status that matches no case leaves the
		// bar visible with no buttons.
		hiddenBottomAllTV();
		mLayoutBottom = (LinearLayout) findViewById(R.id.id_layout_order_detail_bottom);
		mLayoutBottom.setVisibility(View.VISIBLE);
	}

	private void hiddenBottomAllTV() {
		mTvPay.setVisibility(View.GONE);
		mTvDel.setVisibility(View.GONE);
		mTvCancel.setVisibility(View.GONE);
		mTvEvaluate.setVisibility(View.GONE);
		mTvReturn.setVisibility(View.GONE);
	}

	private void setBizPhone() {
		//拨打电话
		mTvBizPhone.setText(mContext.getString(R.string.text_service_phone)
				+ mContext.getString(R.string.text_phone_number));
		mLayoutPhone.setOnClickListener(this);
	}
	
	
	private void initMemberInfo() {
		mTvMemberName.setText(memberName);
		mTvMemberPhone.setText(memberPhone);
		mTvMemberAddress.setText(memberAddress);
	}
	
	
	/**
	 * Reads four extras with these defaults: goods order true, service order id 0, list entity
	 * null. The detail request is sent only when the order code is present.
	 */
	private void getIntentValue() {
		mCurOrderCode = getIntent().getStringExtra("key_orderCode");
		isGoodsService =getIntent().getBooleanExtra("key_is_goods_service",true);
		serviceOrderId =getIntent().getIntExtra("key_goods_service_order_id",0);
		 frontSaleListEntity = (GetOrdersList.DataEntity.FrontSaleListEntity) getIntent()
				.getSerializableExtra("key_frontSaleListEntity_from_OrderListGoodsListAdapter");
		// A null or empty code cannot be looked up, so the screen shows a toast and closes instead
		// of sending a request.
		if (TextUtils.isEmpty(mCurOrderCode)) {
			T.showShort(mContext, "订单号错误!");
			finish();
		} else {
			//请求服务端数据
			getOrderDetailRequeset();
		}
	}
	
	private void setTitle() {
		text_manage_title.setText(R.string.order_detail_title);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void onClick(final View v) {
		// Dispatches on view id. Each destructive action goes through a DialogNoTitle whose
		// confirm listener dismisses the dialog and then acts, while its cancel listener only
		// dismisses it.
		switch (v.getId()) {

		case R.id.id_layout_order_detail_phone:
			final DialogNoTitle dialogNoTitle =DialogNoTitle.showDialog(mContext,
					mContext.getString(R.string.text_phone_number), false,
					mContext.getString(R.string.text_call));
			dialogNoTitle.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once with no dialer step. Android allows this only when
					// the CALL_PHONE permission is granted.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(R.string.text_phone_number)));
					mContext.startActivity(intent);
					dialogNoTitle.dismiss();
				}
			});
			dialogNoTitle.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogNoTitle.dismiss();
				}
			});
			dialogNoTitle.show();

			break;

		case R.id.id_tv_order_detail_del://删除订单
            final DialogNoTitle dialogNoTitleDel =DialogNoTitle.showDialog(this,getString(R.string.dialog_prompt_confirm_del_order),false,getString(R.string.confirm));
            dialogNoTitleDel.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNoTitleDel.dismiss();
					// Goods orders are hidden through the sale-order endpoint by orderId. Service
					// orders are deleted by serviceOrderId through their own endpoint.
					if (isGoodsService){
						deleteSaleOrder(orderId);
					}else{
						deleteServiceSaleOrder(serviceOrderId);
					}

                }
            });
            dialogNoTitleDel.setCancleListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNoTitleDel.dismiss();
                }
            });
            dialogNoTitleDel.show();

			break;

		case R.id.id_tv_order_detail_cancel://取消订单
			final DialogNoTitle dialogNoTitleCancel =DialogNoTitle.showDialog(this,getString(R.string.dialog_prompt_confirm_cancel_order),false,getString(R.string.confirm));
			dialogNoTitleCancel.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogNoTitleCancel.dismiss();
					// Cancel always sends orderId, which comes from the loaded detail.
					cancelOrdersRequeset(orderId);
				}
			});
			dialogNoTitleCancel.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogNoTitleCancel.dismiss();
				}
			});
			dialogNoTitleCancel.show();

			break;

		case R.id.id_tv_order_detail_evaluate:
			// Without the entity from the caller, the review screen cannot be opened, so the click
			// is ignored.
			if (frontSaleListEntity !=null){
				Intent intent =new Intent(mContext,OrderReviewActivity.class);
				intent.putExtra("key_review_frontSaleListEntity",frontSaleListEntity);
				startActivity(intent);
			}
			break;

            case R.id.id_tv_order_detail_return://退货订单
                // Guards against a click before the detail loads, because the feedback text needs
                // orderCode.
                if (mOrderDetail !=null){
                    final DialogNoTitle dialogNoTitleReturn =DialogNoTitle.showDialog(this,getString(R.string.dialog_prompt_return_order),false,getString(R.string.confirm));
                    dialogNoTitleReturn.setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNoTitleReturn.dismiss();
                            // Fills the format resource with the member's login account, the
                            // current date from MyDateUtils and the server order code. The text is
                            // sent as a feedback request, and nothing on this screen changes
                            // afterwards.
                            String content =String.format(getString(R.string.dialog_prompt_return_order_orderCode),mCurMemberInfo.getLoginAccount(), MyDateUtils.formatCurDate(),orderCode);
                            CartNetHelper.getInstance(OrderDetailActivity.this).sendFeedbackRequest(content);
                        }
                    });
                    dialogNoTitleReturn.setCancleListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNoTitleReturn.dismiss();
                        }
                    });
                    dialogNoTitleReturn.show();

                }
			break;

		case R.id.id_tv_order_detail_pay:
			// Payment starts with the payment-type check in onOrdersPay.
			onOrdersPay();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the service order id as "id". On code 1 it broadcasts the service-orders refresh
	 * action and closes. Otherwise it shows the server's message and stays open.
	 */
	private void deleteServiceSaleOrder(final int orderId) {
		String url = "http://m.shop.example:8004/AppOrders/DeleteGoodsService";
		Map<String ,String >params = new HashMap<>();
		params.put("id",orderId +"");
		L.e("deleteServiceSaleOrder  URL --- "+url +" params "+params);
		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mContext) {

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(Common response) {
				L.e("cancelOrdersRequeset onResponse-------" + response);
				// Every request in this class treats code 1 as success. Any other code shows the
				// server's message.
				if(response.getCode()==1){
					mContext.sendBroadcast(new Intent("receiver_key_update_service_orders"));
					finish();
				}else{
					T.showShort(mContext, response.getMessage());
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

	/**
	 * 获取订单详细信息，并根据订单状态设置底部按钮
	 */
	private void getOrderDetailRequeset() {
		// GET request with the stored member id and the order code in the query string that
		// OkHttpClientManager builds from params.
		String url = "http://m.shop.example:8004/AppOrders/OrderDetail";

		Map<String, String> params = new HashMap<String, String>();
		// Reads the member again from StoreMember rather than using mCurMemberInfo.
		params.put("userId", StoreMember.getInstance().getMember(mContext).getId());
		params.put("code", mCurOrderCode);

		String queryString =OkHttpClientManager.getGetRequestQueryString(params);
		url =url +"?" +queryString;
		
		L.e("getOrderDetailRequeset url :"+url +"  params:" +params);
		OkHttpClientManager.getAsyn(url, new MyResultCallback<OrderDetail>(this) {

			@Override
			public void onError(Request resquest, Exception e) {
				super.onError(resquest, e);
			}

			@Override
			public void onResponse(final OrderDetail response) {
				L.e("getOrderDetailRequeset onResponse ::" + response);
				// Code 1 with null data shows a data-error toast and leaves the views empty and
				// the buttons hidden.
				if (response.getCode() == 1) {
					if (response.getData() == null) {
						T.showShort(mContext, "数据错误!");
					} else {
						mOrderDetail = response;
						orderStatus = response.getData().getOrderStatus();
						// initStatus reads the orderStatus field, so that field must be assigned
						// first.
						initStatus();
						orderId = response.getData().getId();
						orderActamt =response.getData().getActAmt();
						
						//member 信息
						OrderDetail.DataEntity.ISoDeliverEntity deliverEntity = response.getData().getISoDeliver();
						if (deliverEntity != null) {
							memberName = deliverEntity.getName();
							memberPhone = deliverEntity.getMobile();
							// Area name and address are joined with no separator.
							memberAddress = deliverEntity.getAreaName()+deliverEntity.getAddress();
							initMemberInfo();
						}

						//购物人说的话
						description = response.getData().getDescription();
						initPaySay();

						//订单号
						orderCode = response.getData().getCode();
						initOrderCode();

						//goods list
						if (response.getData().getIDetail() != null) {
							// Stamps each goods row with the order status before the adapter gets
							// it, so each row carries the status of its order.
							for(OrderDetail.DataEntity.IDetailEntity iDetailEntity:response.getData().getIDetail()){
								iDetailEntity.setOrderStatus(response.getData().getOrderStatus());
							}
							// Rows are appended, not replaced. The shown code starts this request
							// only once per activity, from getIntentValue.
							mGoodsList.addAll(response.getData().getIDetail());
							orderDetailGoodListAdapter.notifyDataSetChanged();
						}

						//金额
						fare = response.getData().getFreightAmt();
						// The same actAmt value is also stored in orderActamt for the balance
						// check.
						amt = response.getData().getActAmt();
						initFareAndAmt();

						//为您推荐
						if (response.getData().getGoodsLikeList() != null) {
							mLikeGoodsList.addAll(response.getData().getGoodsLikeList());
							mGridViewAdapter.notifyDataSetChanged();
						}
						//设置bottom 按钮
						if (response.getData().getISOPay() != null){
                            // paymentType must be set before the switch below, because the UNEXEC
                            // case reads it.
                            paymentType = response.getData().getISOPay().getPaymentType();
                        }

						// Picks the buttons by status. For example, UNEXEC with paymentType 3
						// shows pay and cancel, while UNEXEC with paymentType 0 (for instance when
						// ISOPay is absent) hides the whole bar.
						switch (orderStatus){
							case OrdersListContant.UNEXEC:
								if (paymentType == 3) {
									mTvPay.setVisibility(View.VISIBLE);
									mTvCancel.setVisibility(View.VISIBLE);
								}else{
									mLayoutBottom.setVisibility(View.GONE);
								}
								break;
							case OrdersListContant.PICKING:
								mTvCancel.setVisibility(View.VISIBLE);
								break;
							case OrdersListContant.COMPLETED:
								mTvDel.setVisibility(View.VISIBLE);
								mTvReturn.setVisibility(View.VISIBLE);
								break;
							case OrdersListContant.BACKCANCEL:
							case OrdersListContant.USERCANCEL:
								mTvDel.setVisibility(View.VISIBLE);
								break;

							// These statuses, together with the literal values 11 to 16, hide the
							// whole bottom bar, so no action is offered.
							case OrdersListContant.EXECING:
							case OrdersListContant.AFTERPICKING:
							case OrdersListContant.AFTERPLANTING:
							case OrdersListContant.CHECKING:
							case OrdersListContant.PACKAGEING:
							case OrdersListContant.STORAGEOUT:
							case OrdersListContant.DELIVERYING:
							case OrdersListContant.RECEIPTCONFIRM:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case OrdersListContant.CUSTOMERSIGN:
								mLayoutBottom.setVisibility(View.GONE);
								break;
							// A status not listed here keeps the bar visible with every button
							// hidden.
							default:
								break;
						}

					}
				}else{
					T.showShort(mContext,response.getMessage());
				}
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// onBefore shows the shared progress dialog and onAfter dismisses it. Each request
				// in this class uses the same pair.
				progress.show();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				progress.dismiss();
			}
		});
	}

	//在线支付
	public void onOrdersPay() {
		// Type 0 only shows a toast, and no payment choice is offered.
		if (paymentType ==0){
			T.showShort(mContext,"以\"货到付款\"方式支付的订单，不再允许更改其它支付方式");
		}else {

			showPayPopupWindow();
		}

	}


	//支付的pw
	private void showPayPopupWindow() {
		// A new popup helper is built on each click. Each of its three buttons calls
		// modifySoPayModelBank with a different bank code.
		PopupWindowOrderDetailPayHelper pwHelper =new PopupWindowOrderDetailPayHelper(mContext);
		pwHelper.setOnPayBtnClickListener(new PopupWindowOrderDetailPayHelper.OnPayBtnClickListener() {
            @Override
            public void xpayClick() {
                // Checks the card first, then the balance. Example: with orderActamt 120.5 and a
                // balance of 100, only the low-balance toast appears; with a balance of 150 the
                // XPAY mode change is requested.
                if (mCurMemberInfo.getIsCardActive().equals("0")) {
                    T.showShort(mContext,"请到\"我的大管家\"页面绑定大管家卡!");
                }else if(orderActamt >mCurMemberInfo.getBalance()){
                    T.showShort(mContext,"您的余额不足，请充值!");
                }else{
					modifySoPayModelBank(orderId,orderCode,"XPAY");//请求服务端修 改 支付方式
                }
            }

            @Override
            public void alipayClick() {
				modifySoPayModelBank(orderId,orderCode,"ALIPAY");//请求服务端修 改 支付方式
            }

            @Override
            public void wechatpayClick() {
				modifySoPayModelBank(orderId,orderCode,"WXPAYM");//请求服务端修 改 支付方式
            }
        });

        // Kept in a field so that onDestroy can dismiss it if it is still showing.
        mPayDialog =pwHelper.showDialog();
		mPayDialog.show();
	}

	/**
	 * 修改支付方式的银行编码
	 * @param orderId
	 * @param bankCode: 银行卡编码
	 */
	private void modifySoPayModelBank(final int orderId,final String orderCode, final String bankCode) {
		// Posts the order id and bank code. On success, XPAY first needs the password dialog, and
		// the other codes go straight to payOrdersRequeset. Its parameters shadow the fields of
		// the same names.
		String url = "http://m.shop.example:8004/AppPurchase/ModifySoPayModelBank";

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "" + orderId);
		params.put("bankCode", bankCode);

		L.e("modifySoPayModelBank url:"+url+" params:" +params);

		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(this) {

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(Common response) {
				L.e("modifySoPayModelBank onResponse-------" + response);
				if (response.getCode() == 1) {
					// Only balance payment asks for a password. The server then uses mPass from
					// that dialog.
					if(bankCode.equals("XPAY")){
						xpayEnoughShowDialog(orderCode);
					}else{
						payOrdersRequeset(orderCode);
					}
				}else{
					T.showShort(mContext,response.getMessage());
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




	//xpay  dialog
	private String mPass="";
	/**
	 * Clears mPass on each attempt so that a password from an earlier try is not resent. Confirm
	 * requires non-empty input, stores it in mPass, dismisses the dialog and then pays. The
	 * password reaches payOrdersRequeset through the field, not as an argument.
	 */
	private void xpayEnoughShowDialog(final String  orderCode) {
		mPass ="";
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(R.layout.dialog_enter, null);
		Button btn_confirm = (Button) textEntryView.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText secondPwd = (EditText) textEntryView.findViewById(R.id.id_et_card_pwd);
				String inputPwd = secondPwd.getText().toString();
				// Empty input shows a toast and keeps the dialog open for another try.
				if (TextUtils.isEmpty(inputPwd)) {
					T.showShort(mContext,"密码不能为空!");
				} else {
					mPass = inputPwd;
					dlg.dismiss();
					payOrdersRequeset(orderCode);
				}
			}
		});
		Button btn_cancel = (Button) textEntryView.findViewById(R.id.btn_cancle);
		btn_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg = new AlertDialog.Builder(mContext).setView(textEntryView).create();
		// A touch outside does not close the dialog, so it is normally closed through its buttons.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}


    /**
     * 请求服务端支付订单
     */
    private void payOrdersRequeset(final String orderCode) {
		// Posts the member id, order code, mPass and paySorce "3", with the other keys empty. The
		// cardValue in the reply decides which payment branch runs.
		L.e("payOrdersByAlipayRequeset ----- orderCode ::" + orderCode);
		String url = "http://m.shop.example:8004/AppPurchase/SendToXpayServiceWx";
		L.e("payOrdersByAlipayRequeset ----- url::" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", mCurMemberInfo.getId());
        params.put("code", orderCode);
        // Holds the password entered for XPAY. For the other bank codes it carries whatever mPass
        // last held, which is empty by default.
        params.put("strPass", mPass);
        params.put("openId", "");
        params.put("paySorce", "3");
        params.put("app_id","");
        params.put("appenv", "");

		L.e("params value -----: code=" + orderCode);
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Xpay>(this) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Xpay response) {
                L.e("payOrdersByAlipayRequeset onResponse-------" + response);
                if(response.getCode()==1){
                    // cardValue is compared without regard to case, so "alipay" and "ALIPAY" take
                    // the same branch.
                    String payCardValue =response.getData().getCardValue();
                    if (payCardValue.equalsIgnoreCase("ALIPAY")){
                        Fiap fiap =new Fiap(OrderDetailActivity.this);
                        String orderInfo =response.getData().getStrJson();
                        L.e("orderInfo --- "+orderInfo);
                        // The ALIPAY branch hands strJson unchanged to fiap.pay, and this activity
                        // stays open.
                        fiap.pay(orderInfo);
                    }else if(payCardValue.equalsIgnoreCase("WXPAYM")){
						String orderInfoStr =response.getData().getStrJson();
						L.e("orderInfoStr ::"+orderInfoStr);
						// The WXPAYM branch parses strJson into OrderInfo with Gson, hands it to
						// WXHelper, and finishes right after sending, without waiting for a
						// payment result.
						OrderInfo orderInfo =new Gson().fromJson(orderInfoStr,OrderInfo.class);
						L.e("orderInfo  ::" +orderInfo);
						WXHelper.getInstance(mContext).sendPayReq(orderInfo);
                        finish();
                    }else if(payCardValue.equalsIgnoreCase("XPAY")){
                        // For XPAY the reply already carries the outcome in isSuccess.
                        boolean isSuccess =response.getData().isIsSuccess();
                        if (isSuccess){
                            T.showShort(mContext,"支付成功");
							// On success it broadcasts a balance refresh and an order-list refresh
							// before closing.
							mContext.sendBroadcast(new Intent("receiver_key_refresh_member_balance"));
							mContext.sendBroadcast(new Intent("receiver_key_update_all_orders"));
                            finish();
                        }else{
                            String message ="";
                            // Maps known messageCode values to messages. Any other code leaves
                            // message empty.
                            String messageCode = response.getData().getMessageCode();

                            if(messageCode.equals("-1")){
                                message = "系统忙，请刷新页面";
                            }else if(messageCode.equals("-2")){
                                message = "流水未插入";
                            }else if(messageCode.equals("-10")){
                                message = "支付密码错误";
                            }else if(messageCode.equals("-11")){
                                message = "只有个人用户才允许进行网络支付";
                            }else if(messageCode.equals("-12")){
                                message = "账户余额不足，请先充值";
                            }else if(messageCode.equals("-102")){
                                message = "支付系统支付失败";
                            }else if(messageCode.equals("-103")){
                                message = "支付系统支付失败，订单不存在或者已支付";
                            }else if(messageCode.equals("-201")){
                                message = "支付银行未选";
                            }else if(messageCode.equals("-301")){
                                message = "订单未找到";
                            }else if(messageCode.equals("-302")){
                                message = "您的订单已经支付，请不要重复支付";
                            }else if(messageCode.equals("-303")){
                                message = "您的会员号不存在或者被锁定";
                            }

							// Example: "-10" gives the failure prefix, a newline and the mapped
							// message; an unmapped code such as "-99" gives the plain failure
							// toast.
							if (TextUtils.isEmpty(message)) {
								T.showShort(mContext,"支付失败");
							} else {
								T.showShort(mContext,"支付失败，\n"+message);
							}

                            
                        }
                        
                    }
                }else{
                    // A non-1 code from the pay request shows the server's message, and the screen
                    // stays open.
                    T.showShort(mContext, response.getMessage());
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

	//	请求服务端取消订单
	private void cancelOrdersRequeset(final int orderId) {
		// Posts the member id, the order id and typeId "1".
		String url = "http://m.shop.example:8004/AppOrders/CancelOrder";

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", StoreMember.getInstance().getMember(mContext).getId());
		params.put("orderId", "" + orderId);
		params.put("typeId", "1");

		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(this) {

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(Common response) {
				L.e("cancelOrdersRequeset onResponse-------" + response);
				if(response.getCode()==1){
					mContext.sendBroadcast(new Intent("receiver_key_update_all_orders"));
					// Closes this screen and opens a new detail screen for the same mCurOrderCode
					// so that the updated status loads. The new Intent carries only the code, so
					// there the goods flag defaults to true and the list entity is null.
					finish();
					jumpToOrderDetailActivity(mCurOrderCode);
				}else{
					T.showShort(mContext, response.getMessage());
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

	/**
	 * Starts this same activity with only the order code extra.
	 */
	private void jumpToOrderDetailActivity(String orderCode) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("key_orderCode", orderCode);
		startActivity(intent);
	}
	
//	删除订单
	private void deleteSaleOrder(int orderId) {
		// Posts orderId to the visibility endpoint. On code 1 it broadcasts the all-orders refresh
		// and closes.
		String url = "http://m.shop.example:8004/AppOrders/UpdateSaleOrderIsVisible";
		L.e("deleteSaleOrder  URL --- "+url);
		Map<String ,String >params = new HashMap<>();
		params.put("orderId",orderId +"");
		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(this) {
			
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			
			@Override
			public void onResponse(Common response) {
				L.e("cancelOrdersRequeset onResponse-------" + response);
				if(response.getCode()==1){
					mContext.sendBroadcast(new Intent("receiver_key_update_all_orders"));
					finish();
				}else{
					T.showShort(mContext, response.getMessage());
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

	/**
	 * The status text comes from the Constant lookup. UNEXEC gets the clock image and every other
	 * status gets the truck image.
	 */
	private void initStatus() {
		mTvStatus.setText(Constant.getOrderStatusByStatus(orderStatus));
		switch (orderStatus) {
		case OrdersListContant.UNEXEC:
			mImageStatus.setImageResource(R.drawable.top_img_clock);
			break;
			
		default :
			mImageStatus.setImageResource(R.drawable.top_img_truck);
			break;
		}
	}

	private void initFareAndAmt() {
		// Both amounts go through the same good_price format resource with their float values.
		mTvFare.setText(String.format(mContext.getString(R.string.good_price), fare));
		mTvAmt.setText(String.format(mContext.getString(R.string.good_price), amt));
	}
	
	private void initOrderCode() {
		mTvOrderCode.setText(orderCode);
	}

	private void initPaySay() {
		mTvPaySay.setText(description);
	}

	/**
	 * Dismisses any dialog still showing, because Android reports a dialog window left open after
	 * its activity is destroyed as leaked.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are created only on demand, so either one may still be null here.
		if(mPayDialog !=null){
			mPayDialog.dismiss();
		}
		if (dlg != null) {
			dlg.dismiss();
		}
	}
	
}
