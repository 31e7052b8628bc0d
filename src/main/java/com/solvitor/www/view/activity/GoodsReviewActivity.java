/*
 * Shows a review form for one ordered product: a page title, the product image from the
 * serializable "key_goods_review_goodsSkuEntity" extra, a rating bar, an anonymous checkbox and a
 * text box. getLayoutId supplies the layout, and onCreate fills the title before the views are
 * looked up and the image is loaded.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.GetOrdersList;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsReviewActivity extends BaseStewardActivity implements View.OnClickListener {


    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private ImageView mImageGoods;
    private RatingBar mRatingBarGoods;
    private CheckBox mCBAnonymous;
    private EditText mEtContent;
    private Button mBtnConfirm;

    private GetOrdersList.DataEntity.GoodsSkuEntity goodsSkuEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // text_manage_title is inherited and is set only after super.onCreate has run.
        text_manage_title.setText(R.string.review_goods);

        initView();
        // Runs after initView because it needs mImageGoods.
        getValueByIntent();
    }

    private void initView() {
        mImageGoods = (ImageView) findViewById(R.id.id_image_goods_review_pic);
        mRatingBarGoods = (RatingBar) findViewById(R.id.id_ratingBar_goods_review);
        mCBAnonymous = (CheckBox) findViewById(R.id.id_checkbox_goods_review_anonymous);
        mEtContent = (EditText) findViewById(R.id.id_et_goods_review_content);
        mBtnConfirm = (Button) findViewById(R.id.id_btn_goods_review_confirm);

        mBtnConfirm.setOnClickListener(this);
    }

    private void getValueByIntent() {
        goodsSkuEntity = (GetOrdersList.DataEntity.GoodsSkuEntity) getIntent().getSerializableExtra("key_goods_review_goodsSkuEntity");

        // A missing extra leaves the image view empty.
        if (goodsSkuEntity != null) {

            // The entity holds a relative path, so the host is prefixed before loading.
            String imageUrl = "http://m.steward-mall.example:8004" + goodsSkuEntity.getImgUrlS();

            mImageLoader.displayImage(imageUrl, mImageGoods, MyApplication.options);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_review;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_btn_goods_review_confirm:
                break;
        }
    }
}
