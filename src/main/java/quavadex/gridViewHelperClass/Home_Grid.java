/*
 * Adapter that binds Home_Item titles and bitmaps into grid cells and sizes each cell from the
 * screen. New rows are inflated once, tagged with a RecordHolder of their text and image views,
 * and colored by the saved ThemeType, while recycled rows reuse the holder and keep their color.
 * Every call then works out the physical screen diagonal and sets the row height to a fifth of the
 * display height in portrait or a third in landscape. Screens over 6 inches get slightly larger
 * rows and a fixed image height.
 */
package quavadex.gridViewHelperClass;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Home_Grid extends ArrayAdapter<Home_Item> {

	Context context;
	int layoutResourceId;
	/**
	 * Holds the last computed row height in pixels and is rewritten on every getView.
	 */
	int screenHeight;
	ArrayList<Home_Item> data = new ArrayList<Home_Item>();

	public Home_Grid(Context context, int layoutResourceId,
			ArrayList<Home_Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// The same list is given to the superclass, so adapter positions line up with data.get.
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		RecordHolder holder = null;

		// The theme color is set only when a row is inflated; recycled rows keep the color they
		// already have.
		if (row == null) {

			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);

			row.setTag(holder);

			Global_Variable.sharedPreferences = context.getSharedPreferences(
					"user_data", Context.MODE_PRIVATE);
			if (Global_Variable.sharedPreferences.getString("ThemeType", "")
					.equalsIgnoreCase("White")) {
				row.setBackgroundColor(Color.parseColor(context.getResources()
						.getString(R.color.white)));
			} else {
				row.setBackgroundColor(Color
						.parseColor(context.getResources().getString(
								R.color.data_background_color)));

			}

		} else {
			holder = (RecordHolder) row.getTag();
		}

		Home_Item item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.imageItem.setImageBitmap(item.getImage());

		/** Check Screen Size * */

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Dividing pixels by density × 160 gives inches, so diagonal is in inches.
		// For example, 1080×1920 px at density 3.0 gives 2.25 × 4.0 in, about 4.59 in.
		double scaleFactor = dm.density * 160.0F;
		double widthInches = dm.widthPixels / scaleFactor;
		double heightInches = dm.heightPixels / scaleFactor;
		double diagonal = Math.sqrt(Math.pow(widthInches, 2)
				+ Math.pow(heightInches, 2));
		// Casting context to Activity means the adapter must be built with an Activity context, or
		// this cast throws ClassCastException.
		if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			int Height = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();

			// A diagonal over 6 inches takes the tablet branch. For a 1920 px portrait display,
			// tablet rows get 1920/5+5 = 389 px and 120 px images, and smaller screens get 384 px
			// rows.
			if (diagonal > 6 || diagonal > 8) {
				/* for big screen tablet */
				screenHeight = (Height) / 5 + 5;

				holder.imageItem.getLayoutParams().height = 120;
			} else {
				/* Normal screen set height */
				screenHeight = Height / 5;

			}
		} else// Landscape mode
		{

			int Height = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();

			// Landscape uses thirds. A 1080 px high display gives 365 px rows with 95 px images on
			// tablets, or 360 px rows otherwise.
			if (diagonal > 6 || diagonal > 8) {
				/* for big screen tablet */
				screenHeight = (Height) / 3 + 5;
				holder.imageItem.getLayoutParams().height = 95;
			} else {
				/* Normal screen set height */
				screenHeight = Height / 3;
			}
		}

		/* Set height */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
		// The row height is wrapped in AbsListView params, the type the grid's children use.
		row.setLayoutParams(new AbsListView.LayoutParams(params));

		return row;

	}

	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}
}
