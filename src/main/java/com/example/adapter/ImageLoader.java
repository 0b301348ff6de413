package com.example.adapter;

import android.content.Context;

/**
 * The list adapters build one of these; their pictures are loaded by Picasso.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
