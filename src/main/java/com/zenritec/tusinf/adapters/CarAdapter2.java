/*
 * Binds each Car of the list to an inflated card that shows its title and brand, with the image
 * loaded by Picasso. The adapter keeps the caller's list itself: addListItem and removeListItem
 * change that list and then notify only the affected row. Each holder listens on its card's star
 * icon and passes the clicked car's description to FavoriteFragment.RemoveItems, which handles the
 * removal from there.
 */
package com.zenritec.tusinf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenritec.tusinf.R;
import com.zenritec.tusinf.domain.Car;
import com.zenritec.tusinf.fragments.FavoriteFragment;

import java.util.List;

/**
 * Shows the favorites as cards over the very list it is given; the star of a card removes it.
 */
public class CarAdapter2 extends RecyclerView.Adapter<CarAdapter2.MyViewHolder> {
    private Context mContext;
    private List<Car> mList;
    private LayoutInflater mLayoutInflater;

    public CarAdapter2(Context c, List<Car> l) {
        mContext = c;
        // Held by reference and not copied, so changes made here show in the caller's list.
        // Changes the caller makes must be followed by a notify call.
        mList = l;
        mLayoutInflater = LayoutInflater.from(c);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_car_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        Car car = mList.get(position);
        myViewHolder.tvModel.setText(car.getTitle());
        myViewHolder.tvBrand.setText(car.getBrand());
        // The placeholder shows while the image loads and also stays in its place when loading
        // fails.
        Picasso.with(mContext).load(car.getUrlPhoto()).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder).into(myViewHolder.ivCar);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addListItem(Car c, int position) {
        // position may run from 0 to the current size. notifyItemInserted lets the view animate
        // just that row instead of rebinding every card.
        mList.add(position, c);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivCar;
        public TextView tvModel;
        public TextView tvBrand;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvModel = (TextView) itemView.findViewById(R.id.tv_model);
            tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
            itemView.findViewById(R.id.iv_star).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not at bind time, so after earlier removals it
            // still points at this card's Car.
            FavoriteFragment.RemoveItems(mContext, mList.get(getAdapterPosition()).getDescription());
        }
    }
}
