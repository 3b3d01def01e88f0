/*
 * Cached views of one grid cell, looked up once when a content row is inflated.
 */
package com.eltarix.widgets.uucloud;

import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder 
{
	View itemView;
	ImageView checkIcon;
	ImageView thumbnail;
	ImageView playIcon;
	ImageView importantIcon;
}
