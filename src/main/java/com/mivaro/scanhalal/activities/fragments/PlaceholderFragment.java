/*
 * Builds one page of a four-page tutorial, chosen by the page number stored in the arguments. On
 * pages 0 to 2, the Next button moves the shared ViewPager to the following page, and page 2 also
 * plays a bundled video. On page 3 the button ends the tutorial: it finishes the activity when the
 * tutorial was opened from the menu, and otherwise starts LocationRequestActivity.
 */
package com.mivaro.scanhalal.activities.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.LocationRequestActivity;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class PlaceholderFragment extends Fragment {
	private static final String ARG_SECTION_NUMBER = "page_number";
	
	/**
	 * This is set directly by newInstance and is not part of the arguments Bundle. When it is
	 * null, the Next buttons do nothing.
	 */
	private ViewPager viewPager = null;

	public static  PlaceholderFragment newInstance(int pageNumber,
			ViewPager viewPager, boolean isFromMenu) {
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, pageNumber);
		args.putBoolean("isFromMenu", isFromMenu);
		fragment.setArguments(args);
		fragment.viewPager = viewPager;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page number outside 0 to 3 matches no branch, so layout stays null and the method
		// returns no view.
		int pageNumber = getArguments().getInt(ARG_SECTION_NUMBER);
		
		final boolean isFromMenu =  getArguments().getBoolean("isFromMenu");
		
		View layout = null;

		if (pageNumber == 0) {

			layout = inflater.inflate(R.layout.tut1_layout, container, false);

			View btnNext = layout.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (viewPager != null) {

						viewPager.setCurrentItem(1);
					}
				}
			});

		} else if (pageNumber == 1) {
			layout = inflater.inflate(R.layout.tut2_layout, container, false);

			View btnNext = layout.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (viewPager != null) {

						viewPager.setCurrentItem(2);
					}
				}
			});

		} else if (pageNumber == 2) {
			layout = inflater.inflate(R.layout.tut3_layout, container, false);

			final ScalableVideoView videoView = (ScalableVideoView) layout
					.findViewById(R.id.videoView);
			try {
				// The video comes from R.raw.app. prepare works with a callback, and playback
				// starts only in onPrepared.
				videoView.setRawData(R.raw.app);
				videoView.setBackgroundResource(android.R.color.white);
				videoView.prepare(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						videoView.start();
					}
				});
			} catch (Exception ex) {
				// Any failure while loading the video is printed, and the page is still shown with
				// its Next button.
				ex.printStackTrace();
			}

			View btnNext = layout.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (viewPager != null) {

						viewPager.setCurrentItem(3);
					}
				}
			});

		} else if (pageNumber == 3) {
			layout = inflater.inflate(R.layout.tut4_layout, container, false);
		
			View btnNext = layout.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// isFromMenu true means the tutorial was opened from the menu, so closing the
					// activity returns the user there. Otherwise the first-run flow continues to
					// the location request screen.
					if(isFromMenu)
					{
						getActivity().finish();
					}
					else
					{
						Intent intent = new Intent(getActivity(), LocationRequestActivity.class);							
					
						startActivity(intent);
					}
				}
			});

		}

		return layout;
	}

}
