/*
 * Shows suggested ingredients, each row with the ingredient name and a round image loaded by
 * Glide. setmSuggestDataBean replaces the whole list and refreshes all rows; a null list shows no
 * rows.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.IngredienBean;
import com.calsalio.campus.utils.CircleTransformation;

import java.util.List;

public class SuggestDataAdapter extends RecyclerView.Adapter<SuggestDataAdapter.VegetableItemViewHolder> {
    private Context mContext;
    private List<IngredienBean> ingredienBeanList;

    public SuggestDataAdapter(Context mContext ,  List<IngredienBean> ingredienBeanList) {
        this.mContext = mContext;
        this.ingredienBeanList = ingredienBeanList;
    }

    public void setmSuggestDataBean(List<IngredienBean> ingredienBeanList) {
        this.ingredienBeanList = ingredienBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VegetableItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching keeps the layout parameters from the
        // row's XML; RecyclerView attaches the view itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vegetable_item_layout, parent, false);

        return new VegetableItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull VegetableItemViewHolder holder , int position) {
        IngredienBean item = ingredienBeanList.get(position);
        holder.ingredientName_tv.setText(item.getIngredientName());
        // A null URL becomes an empty string, and other URLs are trimmed of surrounding spaces.
        // The circle transform crops each image round, and shipu_default is shown while loading
        // and on failure.
        Glide.with(mContext).load(item.getUrl() == null ? "" : item.getUrl().trim())
                .centerCrop().placeholder(R.drawable.shipu_default)
                .bitmapTransform(new CircleTransformation(mContext))
                .error(R.drawable.shipu_default).into(holder.vegetable_item_iv);
    }

    @Override
    public int getItemCount() {
        return ingredienBeanList == null ? 0 : ingredienBeanList.size();
    }



    public class VegetableItemViewHolder extends RecyclerView.ViewHolder {
        ImageView vegetable_item_iv;
        TextView ingredientName_tv;
        public VegetableItemViewHolder(View itemView) {
            super(itemView);

            // This field is found by the id vegetable_item_simpleDraweeview and serves as a plain
            // ImageView target for Glide.
            vegetable_item_iv = itemView.findViewById(R.id.vegetable_item_simpleDraweeview);
            ingredientName_tv = itemView.findViewById(R.id.ingredientName_tv);
        }
    }



}
