/*
 * Backs one emoji grid page. The constructor copies the entries from firstRow (inclusive) to
 * lastRow (exclusive) out of the shared emoji map. getView shows each one from the bitmap cache,
 * or fetches it by URL and stores the result in that cache. Tapping an emoji passes its code, held
 * in the ImageView's tag, to the select listener.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.emoji.EmojiCache;
import com.alsania.ui.view.EmojiView;

import java.util.ArrayList;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter implements View.OnClickListener {

    private ImageLoader imageLoader;
	private LayoutInflater inflater;
	
	private ArrayList<EmojiBean> emojis = new ArrayList<EmojiBean>();
	
	private EmojiView.OnEmojiSelectListener selectListener;
	
	public EmojiAdapter(Context context, int firstRow, int lastRow, EmojiView.OnEmojiSelectListener selectListener) {
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectListener = selectListener;
		
		int index = 0;
		// Picks entries by their position in the map's iteration order, so pages line up only if
		// that order stays the same between calls. For example, firstRow 24 and lastRow 48 take
		// the 25th through 48th entries.
		for (Map.Entry<String, String> emoji : EmojiCache.emojiMap.entrySet()) {
			if (index >= firstRow && index < lastRow) {
				EmojiBean bean = new EmojiBean();
				bean.setCode(emoji.getKey());
				bean.setStatic_url(emoji.getValue());
				emojis.add(bean);
			}
			index ++;
		}
	}
	
	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int item) {
		return emojis.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new EmojiViewHolder();
			view = inflater.inflate(R.layout.emoji_grid_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_emoji);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (EmojiViewHolder) view.getTag();
		}
		
		String url = emojis.get(position).getStatic_url();
		Bitmap bitmap = EmojiCache.getBitmap(url);
		if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
		} else {
			// On a cache miss the URL is fetched, and the listener writes the bitmap into the view
			// and into the cache.
			imageLoader.displayImage(url, holder.imageView, new EmojiImageListener(holder.imageView, url));
		}
		// onClick reads this tag back, so it is reset on every bind to the code of the emoji now
		// shown in this recycled view.
		holder.imageView.setTag(emojis.get(position).getCode());
		holder.imageView.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// With a null listener, taps are ignored.
		if (selectListener != null) {
			selectListener.onEmojiSelected((String) v.getTag());
		}
	}
	
	private class EmojiViewHolder {
		ImageView imageView;
	}
	
	private class EmojiImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		private String url;
		
		public EmojiImageListener(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(response.getBitmap());
            EmojiCache.putBitmap(url, response.getBitmap());
		}
		
	}
	
}
