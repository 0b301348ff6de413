package com.obnetra.meditation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.obnetra.nurseryrhyme.R;

/**
 * Settings: the bit rate of the songs. The lists copy bitRate when their view is built and send it
 * as bitRate.
 */
public class Fragment_Setting extends Fragment implements RadioGroup.OnCheckedChangeListener {

	public static String bitRate = "128";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

		RadioGroup rg_bitrate = (RadioGroup) rootView.findViewById(R.id.rg_bitrate);
		rg_bitrate.check(bitRate.equals("64") ? R.id.rb_64 : R.id.rb_128);
		rg_bitrate.setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		bitRate = checkedId == R.id.rb_64 ? "64" : "128";
	}
}
