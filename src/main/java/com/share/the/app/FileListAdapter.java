/*
 * Turns BindData items into list rows; getView reuses a recycled row or inflates custom_list_item,
 * then fills its icon and three text views from that item.
 */
package com.share.the.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileListAdapter extends ArrayAdapter<BindData> {
		private LayoutInflater inflater;
		public FileListAdapter(Context context, List<BindData> objects) {
			super(context, 0, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflating with the parent but not attaching lets the layout's parameters apply while
			// the list adds the row itself.
			final View view = (convertView == null) ? 
					inflater.inflate(R.layout.custom_list_item, parent, false) : convertView;
			ViewHolder holder = new ViewHolder();
		     BindData item = getItem(position);
				holder.textViewA = (TextView) view.findViewById(R.id.textView111);
				holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
				holder.textViewB = (TextView) view.findViewById(R.id.textView2);
				holder.textViewC = (TextView) view.findViewById(R.id.textView3);
		     holder.textViewA.setText(item.text1);
		     holder.imageView.setImageDrawable(item.icon);
		     holder.textViewB.setText(item.text2);
		     // The third text view shows install_mode, so text3 never appears in a row.
		     holder.textViewC.setText(item.install_mode);
		      
			return view;
		}
	}
