/*
 * Renders shopping cart goods as checkable rows with prices, a domain name, quantity controls and
 * an optional delete label. The adapter never changes mList itself. Checking a row, or tapping
 * minus or plus, only reports the row position to the IGoodSelectedListener or IGoodCountListener
 * set through the two setters. Domain names come from a map built once in the constructor from the
 * domain list held by StoreDomain, so domains stored later do not reach an existing adapter. Each
 * good's isSelected, getGoodCount and isShowDelete values decide the checkbox, the count and the
 * delete visibility on every bind.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.AllDomain;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.listener.IGoodCountListener;
import com.solvitor.www.listener.IGoodSelectedListener;
import com.solvitor.www.util.store.StoreDomain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartGoodListAdapter extends BaseListViewAdapter<GoodList.DataEntity> {
    private ImageLoader mImageLoader;

    /**
     * Optional. While it is null, checking or unchecking a row only changes the checkbox on
     * screen.
     */
    private IGoodSelectedListener mGoodSelectedListener;
    private IGoodCountListener mGoodCountListener;

    /**
     * Maps domain id to domain entry. list2Map fills it, and getView looks it up once per row.
     */
    private Map<Integer, AllDomain.DataEntity> domainMap = new HashMap<>();


    /**
     * Can be called after construction. The listeners made in getView read this field when
     * clicked, so a later setter call also applies to rows already shown.
     */
    public void setmGoodSelectedListener(IGoodSelectedListener mGoodSelectedListener) {
        this.mGoodSelectedListener = mGoodSelectedListener;
    }

    public void setmGoodCountListener(IGoodCountListener mGoodCountListener) {
        this.mGoodCountListener = mGoodCountListener;
    }

    public ShoppingCartGoodListAdapter(Context mContext, List<GoodList.DataEntity> mList) {
        super(mContext, mList);
        mImageLoader = ImageLoader.getInstance();
        // list2Map reads mContext, so it runs after the super constructor.
        list2Map();
    }

    private void list2Map() {
        // Reads the domain list saved under the key alldomain_store. If two entries share an id,
        // the later one overwrites the earlier in the map.
        List<AllDomain.DataEntity> list = StoreDomain.getInstance().getDomainList(mContext, "alldomain_store");
        for (AllDomain.DataEntity de : list) {
            domainMap.put(de.getId(), de);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_shoppingcart_goodlist, parent, false);
            holder = new ViewHolder();
            holder.cbGood = (CheckBox) convertView.findViewById(R.id.id_checkbox_shoppingcart_good);
            holder.imageGoodPic = (ImageView) convertView.findViewById(R.id.id_image_shoppingcart_goodlist_good_pic);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_name);
            holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_best_rates);
            holder.tvNorm = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_norm);
            holder.tvGoodNormalPrice = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_price);
            holder.tvDomainName = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_domain);
            holder.imageMinus = (ImageView) convertView.findViewById(R.id.id_image_shoppingcart_goodlist_good_count_minus);
            holder.tvGoodCount = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_count);
            holder.imagePlus = (ImageView) convertView.findViewById(R.id.id_image_shoppingcart_goodlist_good_count_plus);
            holder.tvFirstPreferential = (TextView) convertView.findViewById(R.id.id_tv_shoppingcart_goodlist_good_first_preferential);
            holder.imageDelete = (TextView) convertView.findViewById(R.id.id_image_shoppingcart_delete_good);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodList.DataEntity good = mList.get(position);

        // The old listener must be detached first. Otherwise setChecked on a recycled row fires
        // the listener from its previous binding. For example, a row reused from position 3 to
        // show position 7 in a different state would call onGoodSelected(3) or unGoodSelected(3).
        holder.cbGood.setOnCheckedChangeListener(null);
        holder.cbGood.setChecked(good.isSelected());
        holder.cbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked state reports onGoodSelected and an unchecked state reports
                // unGoodSelected, each with this row's position. Both are skipped when no listener
                // is set.
                if (isChecked) {
                    if (mGoodSelectedListener != null) {
                        mGoodSelectedListener.onGoodSelected(position);
                    }
                } else {
                    if (mGoodSelectedListener != null) {
                        mGoodSelectedListener.unGoodSelected(position);
                    }
                }
            }
        });

        final String imageUrl = "http://m.shop.example:8004" + good.getPicUrl();
        mImageLoader.displayImage(imageUrl, holder.imageGoodPic, MyApplication.options);
        holder.tvGoodName.setText(good.getName());
        // The same format resource is used here for the selling price and below for the market
        // price, so both appear in one format.
        final String price = String.format(mContext.getString(R.string.categray_goodlist_good_price),
                good.getSRPrice());
        holder.tvGoodPrice.setText(price);
        holder.tvNorm.setText("500g");
        final String normalPrice = String.format(mContext.getString(R.string.categray_goodlist_good_price),
                good.getMPrice());
        holder.tvGoodNormalPrice.setText(normalPrice);
        // A domain missing from the stored domain list (not yet saved, or changed since) shows no name.
        AllDomain.DataEntity domain = domainMap.get(good.getDomainId());
        holder.tvDomainName.setText(domain != null ? domain.getName() : "");

        // Minus and plus only report the position. This adapter never rewrites the count text
        // itself; it shows good.getGoodCount only when the row is bound again.
        holder.imageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodCountListener != null) {
                    mGoodCountListener.onMinus(position);
                }
            }
        });
        // Concatenated with an empty string so setText gets text rather than a number that could
        // be taken as a resource id.
        holder.tvGoodCount.setText(good.getGoodCount() + "");
        holder.imagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodCountListener != null) {
                    mGoodCountListener.onPlus(position);
                }
            }
        });
        holder.tvFirstPreferential.setText("满包邮");

        // Both branches set the visibility, so a recycled row never keeps the delete label's
        // previous state. GONE also removes the space the label takes.
        if (good.isShowDelete()) {
            holder.imageDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imageDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * Held as a TextView to match the cast in getView. The adapter only toggles its
         * visibility.
         */
        TextView imageDelete;
        ImageView imageMinus, imagePlus;
        CheckBox cbGood;
        ImageView imageGoodPic;
        TextView tvGoodName;
        TextView tvGoodPrice;
        TextView tvNorm;
        TextView tvGoodNormalPrice;
        TextView tvGoodCount;
        TextView tvDomainName;
        TextView tvFirstPreferential;
    }
}
