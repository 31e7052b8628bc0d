/*
 * Shows search results as rows of goods, reusing the favorites row layout. getView recycles rows
 * through a Holder kept in the view tag, then fills in the picture, name and price. It wires two
 * click targets. The hidden delete button opens a confirmation popup whose OK button only closes
 * it. The row itself opens GoodsDetailActivity for the good's SKU id.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.customview.pop.PromptPopupWindow;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果的商品适配器
 */
public class SearchGoodsAdaper extends BaseListViewAdapter<GoodList.DataEntity> {
    /**
     * One shared loader instance, fetched when the adapter is created and reused by every bind.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public SearchGoodsAdaper(Context mContext, List<GoodList.DataEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read before the view work so the row's click listener can capture it as a
        // final local.
        final GoodList.DataEntity goodList = mList.get(position);
        Holder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the row is created standalone. The Holder then caches
            // each child view so later binds skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_listview, null);
            holder = new Holder();
            holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            holder.text_product_name = (TextView) convertView.findViewById(R.id.text_product_name);
            holder.text_spec = (TextView) convertView.findViewById(R.id.text_spec);
            holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
            holder.btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The picture path is appended to a fixed server address and loaded with the app-wide
        // display options.
        imageLoader.displayImage("http://m.shop.example:8004" + goodList.getPicUrl(), holder.img_product, MyApplication.options);
        holder.text_product_name.setText(goodList.getName());
        // Appending an empty string turns the price into text, so setText receives a CharSequence
        // whatever numeric type the price has.
        holder.text_price.setText(goodList.getSRPrice() + "");
        // Cleared on every bind so a recycled row never shows spec text left from an earlier item.
        holder.text_spec.setText("");
        holder.btn_del.setVisibility(View.INVISIBLE);
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built with cancel and OK labels and the delete-favorite prompt.
                // Only the OK listener is set here, and it just dismisses the popup.
                final PromptPopupWindow promptPopupWindow = PromptPopupWindow.showDialog(mContext, R.string.text_cancle, R.string.text_ok, mContext.getString(R.string.text_prompt_del_favotire));
                promptPopupWindow.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptPopupWindow.dismiss();
                    }
                });
                promptPopupWindow.show();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mContext, GoodsDetailActivity.class );
                // The detail screen receives the SKU id under the key productId.
                intent.putExtra("productId",goodList.getSKUId());
                mContext.startActivity( intent );
            }
        });
        return convertView;
    }

    class Holder {
        ImageView img_product;
        TextView text_product_name;
        TextView text_spec;
        TextView text_price;
        ImageButton btn_del;
    }
}
