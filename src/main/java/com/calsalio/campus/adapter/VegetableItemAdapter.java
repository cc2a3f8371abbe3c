/*
 * Lists ingredients in a RecyclerView, each row showing the ingredient name and its image loaded
 * through Glide with CircleTransformation applied. The list comes only from the constructor and is
 * read by position on every bind.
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

public class VegetableItemAdapter extends RecyclerView.Adapter<VegetableItemAdapter.VegetableItemViewHolder> {

    private Context mContext;
    private List<IngredienBean> ingredienBeans;

    public class VegetableItemViewHolder extends RecyclerView.ViewHolder {

        ImageView vegetable_item_iv;
        TextView ingredientName_tv;
        public VegetableItemViewHolder(View itemView) {
            super(itemView);
            vegetable_item_iv = (ImageView) itemView.findViewById(R.id.vegetable_item_simpleDraweeview);
            ingredientName_tv = (TextView)itemView.findViewById(R.id.ingredientName_tv);
        }
    }

    public VegetableItemAdapter(Context mContext,List<IngredienBean> ingredienBeans){
        this.mContext = mContext;
        this.ingredienBeans = ingredienBeans;
    }

    @NonNull
    @Override
    public VegetableItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params. Attaching is left to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vegetable_item_layout, parent, false);
        return  new VegetableItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VegetableItemViewHolder holder, int position) {
        holder.ingredientName_tv.setText(ingredienBeans.get(position).getIngredientName());

        // A null URL becomes an empty string so trim is never called on null, and other URLs lose
        // their surrounding whitespace. The default recipe image shows while loading and on error.
        Glide.with(mContext).load(ingredienBeans.get(position).getUrl() == null ? "" : ingredienBeans.get(position).getUrl().trim())
                .centerCrop().placeholder(R.drawable.shipu_default)
                .error(R.drawable.shipu_default)
                .bitmapTransform(new CircleTransformation(mContext))
                .into(holder.vegetable_item_iv);


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called in that case.
        return null == ingredienBeans ? 0 : ingredienBeans.size();
    }
}
