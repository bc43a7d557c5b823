/*
 * Shows a fixed set of product categories as coloured tiles in a two-column grid, and opens
 * trending results for the tapped tile's category. When the view is created, initViews builds the
 * RecyclerView, attaches the inner adapter and fills it. The adapter keeps its own list and
 * inserts every new item at the front. Each click casts the host activity to MainPageActivity and
 * passes it the category's search string.
 */
package com.mivaro.scanhalal.activities.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends ParentFragment  {


	private RecyclerView recyclerview;
	private MyAdapter myAdapter;

	private OnTrendingFragmentListener mCallback = null;

	public static CategoryFragment newInstance() {
	    
	    CategoryFragment myFragment = new CategoryFragment();

	    return myFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container, false);
		ButterKnife.inject(this, view);
		
		initViews(view);
	
		return view;
	}
	
	private void initViews(View view) {

		recyclerview = (RecyclerView) view.findViewById(R.id.list);
		recyclerview.setHasFixedSize(true);
		
		// The span count of 2 lays the eight tiles out as four rows of two.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerview.setLayoutManager(layoutManager);
		
		// Because add inserts at index 0, the grid shows these tiles in reverse order: "bread"
		// first and "ice cream" last.
		recyclerview.setAdapter(myAdapter = new MyAdapter());
		
		// add the fixed set of categories
		myAdapter.add(new Category(R.drawable.icecream, 0xFFF8C877, "ice cream"));
		// The second argument is the tile's ARGB colour, handed to setColor.
		myAdapter.add(new Category(R.drawable.chips, 0xFF9FEEF1, "chips"));
		myAdapter.add(new Category(R.drawable.sauces, 0xFF90DC85, "sauce"));
		myAdapter.add(new Category(R.drawable.beverages, 0xFF9FBBF9, "beverage"));
		myAdapter.add(new Category(R.drawable.candies, 0xFFB5A2F9, "candy"));
		myAdapter.add(new Category(R.drawable.cereal, 0xFFF3A18E, "cereal"));
		myAdapter.add(new Category(R.drawable.babyfood, 0xFF9FEDF1, "baby food"));
		myAdapter.add(new Category(R.drawable.bread, 0xFFF8C777, "bread"));
	}
	
	private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		/**
		 * Index 0 always holds the most recently added category.
		 */
		private List<Category> items;
		
		public MyAdapter() {
			items = new ArrayList<Category>();
		}
		
		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
			return new MyAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, int position) {
			final Category category = items.get(position);
			viewHolder.imageview.setImageResource(category.imageName);
			viewHolder.imageview.setBackgroundColor(category.imageColor);
			
			// This replaces the background set on the previous line with the design_category
			// drawable, which is then recoloured below.
			viewHolder.imageview.setBackgroundResource(R.drawable.design_category);
			// The cast only succeeds if design_category inflates to a GradientDrawable. mutate()
			// gives this tile its own drawable state, so setColor does not recolour other tiles
			// that load the same resource.
			GradientDrawable drawable = (GradientDrawable)viewHolder.imageview.getBackground().mutate();
			drawable.setColor(category.imageColor);
			
			viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Any host that is not a MainPageActivity throws ClassCastException here.
					// Tapping the chips tile calls showTrending("chips").
					MainPageActivity parentActivity = (MainPageActivity) getActivity();
					parentActivity.showTrending(category.searchString);				
				}
			});
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * New items go to the front, and only position 0 is reported as inserted, so existing
		 * tiles shift down by one.
		 */
		public void add(Category value) {
			items.add(0, value);
			notifyItemInserted(0);
		}

		/**
		 * Removes the front item, which is the last one added. On an empty list it does nothing
		 * and sends no notification.
		 */
		public void remove() {
			if(!items.isEmpty()) {
				items.remove(0);
				notifyItemRemoved(0);
			}
		}
		
		 class ViewHolder extends RecyclerView.ViewHolder  {

			ImageView imageview;

			public ViewHolder(View itemView) {
				super(itemView);
				imageview = (ImageView) itemView.findViewById(R.id.imageview);
				
			}		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onAttachToContext(Context context) {
		super.onAttachToContext(context);
	}

	public interface OnTrendingFragmentListener {

		void getProductInformationByCodeFromTrending(String searchSource,
				String code);

	}

}
