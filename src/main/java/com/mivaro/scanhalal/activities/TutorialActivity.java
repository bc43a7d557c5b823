/*
 * Runs a nine-page vertical tutorial. DummyAdapter creates a PlaceholderFragment for each position
 * and passes the position as its page number. Pages 0 to 7 share one layout with a picture and an
 * optional caption, and page 8 uses a final layout with a Done button. Done finishes the tutorial
 * when preferences say the tip screen has been seen, and otherwise starts TipActivity on top of
 * it. The activity keeps its own analytics tracker and logs a screen view on creation.
 */
package com.mivaro.scanhalal.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class TutorialActivity extends FragmentActivity {

	/**
	 * The application's default tracker; both helpers below skip sending when it is null.
	 */
	public Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		SHApplication application = (SHApplication) getApplication();
		mTracker = application.getDefaultTracker();
		SHScreenTracker("Tutorial Page");

		VerticalViewPager verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);

		verticalViewPager.setAdapter(new DummyAdapter(getSupportFragmentManager()));
		verticalViewPager.setPageMargin(0);
		verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));
	}

	protected void SHScreenTracker(String name) {

		if (mTracker != null) {

			mTracker.setScreenName(name != null ? name : "");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	protected void SHEventTracker(String name) {

		if (mTracker != null) {

			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction(name != null ? name : "")
					.build());
		}
	}

	/**
	 * Builds one tutorial page from the page number stored in its arguments.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * The fragment argument representing the page number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "page_number";

		/**
		 * The page number goes into the arguments bundle rather than a field, so a fragment the
		 * framework recreates, for example after rotation or after the state pager dropped it,
		 * still knows its page.
		 */
		public static PlaceholderFragment newInstance(int pageNumber) {

			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, pageNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * The framework needs this public no-argument constructor to recreate the fragment.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = null;

			int pageNumber = getArguments().getInt(ARG_SECTION_NUMBER);

			// 8 is the last index of the nine pages counted by DummyAdapter.getCount, so the two
			// numbers must change together.
			if (pageNumber == 8){
				rootView = inflater.inflate(R.layout.adapter_tutorial_last, container, false);

				TextView tvMyStats 		= (TextView)rootView.findViewById(R.id.adapter_tutorial_last_tv_mystats);
				TextView tvMyHistory 	= (TextView)rootView.findViewById(R.id.adapter_tutorial_last_tv_myhistory);
				TextView tvFaqs 		= (TextView)rootView.findViewById(R.id.adapter_tutorial_last_tv_faqs);
				TextView tvSupport 		= (TextView)rootView.findViewById(R.id.adapter_tutorial_last_tv_support);
				ImageButton iBtnDone 	= (ImageButton)rootView.findViewById(R.id.adapter_tutorial_last_ibtn_done);

				iBtnDone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

                        // TipActivity writes "kShowedTipView" = "true" when it opens, so only the
                        // first pass through the tutorial reaches the tip screen and later passes
                        // just close. The tutorial is not finished before TipActivity starts, so
                        // it stays underneath.
                        if (Util.getAppPreferences(getActivity(), "kShowedTipView").equals("true"))
                            getActivity().finish();
                        else {

                            Intent intent = new Intent(getActivity(), TipActivity.class);
                            startActivity(intent);
                        }
					}
				});
			}
			else {

				rootView = inflater.inflate(R.layout.adapter_tutorial, container, false);

				View vSwipe = rootView.findViewById(R.id.tutorial_ll_top_swipe);
				ImageView ivMain = (ImageView)rootView.findViewById(R.id.adapter_tutorial_ivmain);
				TextView tvDescription = (TextView)rootView.findViewById(R.id.adapter_tutorial_tv_bottom);

				// Only page 0 shows the swipe hint. Pages 0 and 7 show the image without a
				// caption, and pages 1 to 6 add a caption below it.
				switch (pageNumber){

					case 0: {

						vSwipe.setVisibility(View.VISIBLE);
						ivMain.setImageResource(R.drawable.tutorial_p1);
						tvDescription.setVisibility(View.GONE);
						tvDescription.setText("");

						break;
					}

					case 1: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p2);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("Choose your dietary settings.\nIf you want to customize your diet, choose all the ingredients that you wish to avoid.");

						break;
					}

					case 2: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p3);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("Align the camera with the barcode and hold still. It will scan automatically.");

						break;
					}

					case 3: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p4);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("The scanned product will appear with a colored circle which indicates the halal status based on your dietary settings with the conflicting ingredients being highlighted.");

						break;
					}

					case 4: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p5);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("We explain the source of each conflicting ingredient based on the research we collected.");

						break;
					}

					case 5: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p6);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("To view alternative products click on the layout_alternatives tab which will only display permissible products based on your dietary settings");

						break;
					}

					case 6: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p7);
						tvDescription.setVisibility(View.VISIBLE);
						tvDescription.setText("“Happening now” is a live tracker of the latest scans around the world. The colored circles indicate the halal status according to your dietary settings, and not according to other users dietary settings.");

						break;
					}

					case 7: {

						vSwipe.setVisibility(View.GONE);
						ivMain.setImageResource(R.drawable.tutorial_p8);
						tvDescription.setVisibility(View.GONE);
						tvDescription.setText("");

						break;
					}

					// The page numbers reaching this switch are 0 to 7, so no page lands here.
					default: break;
				}
			}

			return rootView;
		}
	}

	/**
	 * Supplies the nine pages. FragmentStatePagerAdapter keeps only nearby fragments and saves the
	 * state of the rest, so pages are rebuilt through getItem as the user scrolls.
	 */
	public class DummyAdapter extends FragmentStatePagerAdapter {

		public DummyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PlaceholderFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Page count; the page with index 8, the last, has the Done button.
			return 9;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are shown.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes it possible to reload the PagerAdapter
			return POSITION_NONE;
		}
	}
}
