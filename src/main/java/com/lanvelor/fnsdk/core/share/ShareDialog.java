/*
 * Shows a channel picker as a full-screen, transparent, title-less dialog. Inside is a 280 dp
 * white panel with a title, a divider and a ListView of channels. show is the entry point. It
 * closes any dialog still open and skips the picker when the list has zero or one channel.
 * Otherwise it builds the view tree through buildContentView, whose ShareListAdapter asks the
 * ShareDialogCallback for each row's label and icon. The single instance keeps at most one dialog
 * in its dialog field, and dismissDialog clears it.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.SdkLog;

import java.util.List;

public class ShareDialog {

	/**
	 * Single shared instance that holds the current dialog, so a second show call replaces the
	 * first picker instead of stacking another.
	 */
	private static ShareDialog instance = new ShareDialog();
	private Dialog dialog = null;
	FNShareItem shareItem = new FNShareItem();
	/**
	 * Row height in dp, not pixels. ShareListAdapter converts it to pixels, while buildContentView
	 * uses it in dp to cap the list height.
	 */
	private int itemHeight = 50;
	
	public static ShareDialog getInstance() {
		return instance;
	}
	
	/**
	 * Adds 0.5 before the cast so the result rounds to the nearest pixel instead of truncating: at
	 * density 1.5, 25 dp gives 37.5 + 0.5 = 38.
	 */
	private int dpToPx(Context context, float dpF) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpF * scale + 0.5f);  
    } 
	
	private Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context, 0);
		Window window = dialog.getWindow();
		// The title feature is requested here, before show sets any content view, which
		// requestWindowFeature requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window covers the whole screen with no margins, weights or transparency of its own.
		// The visible panel's size comes from buildContentView.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 0;
		params.verticalWeight = 0;
		params.alpha = 1.0f;
		
		window.setAttributes(params);
		// With no window background and a transparent, unpadded decor view, only the panel shows
		// over the activity.
		window.setBackgroundDrawable(null);
		dialog.onWindowAttributesChanged(params);
		// An outside touch cancels the dialog, which reaches the cancel listener that show
		// attaches.
		dialog.setCanceledOnTouchOutside(true);
		
		View view = window.getDecorView();
		view.setBackgroundColor(Color.TRANSPARENT); 
		view.setPadding(0,0,0,0);
		
		return dialog;
	}
	
	/**
	 * Pressed state is added first because a StateListDrawable uses the first matching state. The
	 * last, empty entry matches every other row, enabled or not.
	 */
	private Drawable createSelectorDrawable(int normalColor, int pressedColor)
	{
		ColorDrawable drawables = new ColorDrawable(normalColor);
		ColorDrawable drawablep = new ColorDrawable(pressedColor);
		
		StateListDrawable drawable = new StateListDrawable();  
		drawable.addState(new int[]{android.R.attr.state_pressed}, drawablep);  
		drawable.addState(new int[]{-android.R.attr.state_enabled}, drawables);  
		drawable.addState(new int[]{}, drawables);
		
		return drawable;
	}
	
	/**
	 * One list row: a 36 dp icon view, then a label filling the rest, both vertically centred, on
	 * white that turns grey while pressed. The 54 dp height and padding set here are only starting
	 * values, because ShareListAdapter.getView resets both on every bind.
	 */
	private class ShareItemView extends LinearLayout {
		TextView labelView;
		View iconView;
		
		private ShareItemView(Context context) {
			super(context);
			int hPadding = dpToPx(context, 20);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(context, 50 + 4)));
			setOrientation(LinearLayout.HORIZONTAL);
			setPadding(hPadding, 0, hPadding, 0);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundDrawable(createSelectorDrawable(0xffffffff, 0xffaaaaaa));
			
			int iconSize = dpToPx(context, 36);
			iconView = new View(context);
			LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
			iconView.setLayoutParams(iconParams);
			addView(iconView);
			
			labelView = new TextView(context);
			LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			labelView.setLayoutParams(labelParams);
			labelView.setGravity(Gravity.CENTER_VERTICAL);
			labelView.setPadding(hPadding, 0, hPadding, 0);
			labelView.setTextColor(0xff333333);
			// The size is given in pixels converted from dp, so labels scale with density but
			// ignore the user's font scale.
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 18));
			addView(labelView);
		}
	}
	
	/**
	 * Feeds the channel keys to the ListView. Every pixel measure is converted once in the
	 * constructor from the outer class's dp values.
	 */
	class ShareListAdapter extends BaseAdapter {

		final ShareDialog owner = ShareDialog.this;
		Context context;
		List<String> items;
		ShareDialogCallback callback;
		int itemHeight;
		int hTopMargin;
		int hBottomMargin;
		int hPadding;
		
		private ShareListAdapter(Context ctx, List<String> items, ShareDialogCallback callback) {
			this.context = ctx;
			this.items = items;
			this.callback = callback;
			
			// Names the outer field explicitly because this class's own itemHeight field shadows
			// it.
			itemHeight = dpToPx(context, ShareDialog.this.itemHeight);
			hTopMargin = dpToPx(context, 10);
			hBottomMargin = dpToPx(context, 10);
			hPadding = dpToPx(context, 20);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows get their click listener once. Recycled rows keep it, and only the tag and
			// content change below.
			if (convertView == null) {
				convertView = new ShareItemView(context);
				convertView.setOnClickListener(new ShareItemClickListener(this));
			}
			
			ShareItemView itemView = (ShareItemView)convertView;
			String channel = items.get(position);
			// The channel key is stored as the row's tag on every bind, so a recycled row always
			// carries the channel it currently shows.
			itemView.setTag(channel);
			itemView.labelView.setText(callback.getShareName(channel));
			
			Bitmap icon = callback.getIcon(channel);
			itemView.iconView.setBackgroundDrawable(new BitmapDrawable(icon));
			
			// Height and padding are reset before the edge cases below because a recycled row may
			// still carry the extra space it had as first or last row.
			itemView.getLayoutParams().height = itemHeight;
			itemView.setPadding(hPadding, 0, hPadding, 0);
			// The first row gets 10 dp more at the top and the last row 10 dp more at the bottom,
			// in both padding and height, so the 50 dp content keeps its size. At density 2 the
			// first row is 100 + 20 = 120 px tall. show only builds this list for two or more
			// channels, so these are always different rows.
			if (position == 0) {
				itemView.setPadding(hPadding, itemView.getPaddingTop() + hTopMargin, hPadding, itemView.getPaddingBottom());
				itemView.getLayoutParams().height = itemView.getLayoutParams().height + hTopMargin;
			}
			if (position == items.size() - 1) {
				itemView.setPadding(hPadding, itemView.getPaddingTop(), hPadding, itemView.getPaddingBottom() + hBottomMargin);
				itemView.getLayoutParams().height = itemView.getLayoutParams().height + hBottomMargin;
			}
			return convertView;
		}
		
	}
	
	/**
	 * Returns a FrameLayout holding the 280 dp panel: a green 60 dp title, a 1 dp grey divider
	 * inset 10 dp per side, then the channel list without dividers.
	 */
	private View buildContentView(Context context, List<String> items, final ShareDialogCallback callback) {
		int dpPadding = dpToPx(context, 20);
		
		FrameLayout container = new  FrameLayout(context);
		FrameLayout.LayoutParams contaierParams = new FrameLayout.LayoutParams(dpToPx(context, 280), FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(contaierParams);
        contaierParams.gravity = Gravity.CENTER_HORIZONTAL;
        
		
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(context, 280), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		layout.setBackgroundColor(0xffffffff);
		layout.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout);
		
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 60)));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(dpPadding, 0, dpPadding, 0);
		titleView.setTextColor(0xff3cac17);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 20));
		titleView.setText("分享到");
		layout.addView(titleView);
		
		View spliterView = new View(context);
		LinearLayout.LayoutParams spliterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
		spliterParams.leftMargin = dpToPx(context, 10);
		spliterParams.rightMargin = dpToPx(context, 10);
		spliterView.setLayoutParams(spliterParams);
		spliterView.setBackgroundColor(0xffd7d7d7);
		layout.addView(spliterView);
		
		ListView listView = new ListView(context);
		LinearLayout.LayoutParams listParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The list is capped only when long, using the outer itemHeight of 50 dp. In landscape,
		// more than 4 channels cap it at 50 * 4 + 25 + 15 = 240 dp. In portrait, more than 8 cap
		// it at 50 * 8 + 25 + 15 = 440 dp, so half of the next row shows. Shorter lists wrap their
		// content.
		if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
			if (items.size() > 4) {
				listParmas.height = dpToPx(context, itemHeight * 4 + itemHeight / 2 + 15);
			}
		} else {
			if (items.size() > 8) {
				listParmas.height = dpToPx(context, itemHeight * 8 + itemHeight / 2 + 15);
			}
		}
		listView.setLayoutParams(listParmas);
		// A zero cache colour hint stops the list from painting a solid colour behind rows while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setAdapter(new ShareListAdapter(context, items, callback));
		layout.addView(listView);
		return container;
	}
	
	/**
	 * Dismisses the dialog only if it is still showing, but always drops the reference, so the
	 * next show starts with a new dialog. With no dialog it does nothing.
	 */
	final void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	/**
	 * Supplies the picker's data and receives the choice. The dialog calls getShareName and
	 * getIcon for each row, and calls onSelect itself when the list has no or one channel.
	 */
	public interface ShareDialogCallback {
		void onSelect(String channel);
		void onCancel();
		boolean isAvailable(String channel);
		String getShareName(String channel);
		Bitmap getIcon(String channel);
	}
	
	public void show(Activity activity, List<String> items, final ShareDialogCallback callback) {
		dismissDialog();
		
		// A null or empty list shows nothing and reports onSelect(null), so the callback must
		// accept a null channel.
		if (items == null || items.size() == 0) {
			SdkLog.logDebug("showShareTo, shareToList size is 0");
			if (callback != null) {
				callback.onSelect(null);
			}
			return;
		}
		
		// A single channel is chosen without asking the user.
		if (items.size() == 1) {
			if (callback != null) {
				callback.onSelect(items.get(0));
			}
			return;
		}
		
		dialog = createDialog(activity);
		dialog.setCancelable(true);
		View view = buildContentView(activity, items, callback);
		dialog.setContentView(view);
		
		// A cancel, from the back key or an outside touch, goes to ShareDialogCancelListener with
		// this dialog and the callback.
		dialog.setOnCancelListener(new ShareDialogCancelListener(this, callback));
		
		dialog.show();
	}
	
	public void setShareItem(FNShareItem item) {
		shareItem = item;
	}
}
