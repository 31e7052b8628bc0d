/*
 * Shows the goods of one order for review, together with either the service rating section or a
 * done notice. The order arrives as a serialized extra. getValueByIntent must run before initView,
 * because the adapter is built from mDatasList and the section's visibility depends on the order's
 * isReview flag.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.ReviewGoodsListAdapter;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.entities.GetOrdersList;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价 Activitiy
 */
public class OrderReviewActivity extends BaseStewardActivity implements View.OnClickListener {

    private ListViewForScrollView mLVReviewGoodsList;
    private RatingBar mRBService;
    private RatingBar mRBSpeed;
    private TextView mTvReviewPrompt;
    private TextView mTvDone;
    private TextView mTvSend;
    private LinearLayout mLayoutServiceReview;

    /**
     * Starts empty, so the adapter has a list when no order extra is passed. Otherwise it is
     * replaced by the order's goods list.
     */
    private List<GetOrdersList.DataEntity.GoodsSkuEntity> mDatasList = new ArrayList<>();
    private ReviewGoodsListAdapter reviewGoodsListAdapter;
    private GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_review;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题
        text_manage_title.setText(R.string.goods_review);

        getValueByIntent();

        initView();
    }

    private void getValueByIntent() {

        frontSaleListEntity = (GetOrdersList.DataEntity.FrontSaleListEntity)getIntent().getSerializableExtra("key_review_frontSaleListEntity");
        if (frontSaleListEntity != null){
            mDatasList = frontSaleListEntity.getGoodsSkuEntityList();
        }
    }

    private void initView() {

        mLVReviewGoodsList = (ListViewForScrollView) findViewById(R.id.id_listView_review_goodsList);
        reviewGoodsListAdapter = new ReviewGoodsListAdapter(mContext,mDatasList);
        mLVReviewGoodsList.setAdapter(reviewGoodsListAdapter);

        mTvReviewPrompt = (TextView) findViewById(R.id.id_tv_service_review_prompt);
        mTvDone = (TextView) findViewById(R.id.id_tv_service_review_done);
        mTvSend = (TextView) findViewById(R.id.id_tv_send_service_review);
        mTvSend.setOnClickListener(this);
        mLayoutServiceReview = (LinearLayout) findViewById(R.id.id_layout_service_review);
        // A missing order counts as not reviewed (0): the rating section and prompt are shown and
        // the done text is hidden. A value of 1 does the reverse, and any other value leaves the
        // layout's own visibility.
        int review = frontSaleListEntity != null ? frontSaleListEntity.getIsReview() : 0;
        if (review == 0){
            mLayoutServiceReview.setVisibility(View.VISIBLE);
            mTvReviewPrompt.setVisibility(View.VISIBLE);
            mTvDone.setVisibility(View.GONE);
        }else if (review == 1){
            mLayoutServiceReview.setVisibility(View.GONE);
            mTvReviewPrompt.setVisibility(View.GONE);
            mTvDone.setVisibility(View.VISIBLE);
        }


        mRBSpeed = (RatingBar) findViewById(R.id.id_ratingBar_review_to_speed);
        mRBService = (RatingBar) findViewById(R.id.id_ratingBar_review_to_service);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_tv_send_service_review:
                break;
        }
    }
}
