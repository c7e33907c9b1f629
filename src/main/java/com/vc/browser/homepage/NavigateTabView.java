/*
 * A vertical home-page block showing a category icon, a title and three groups of link labels, all
 * inflated from a layout. The owner calls initView, then setData, which stores the titles and URLs
 * and passes the three groups to bindGroups. bindGroups splits the arrays into consecutive slices
 * of itemsPerGroup. bindGroup then puts one slice on the TextView children of one group, each with
 * its own click listener.
 */
package com.vc.browser.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;

import java.util.ArrayList;
import java.util.List;

public class NavigateTabView extends LinearLayout {
	
	private int itemsPerGroup = 3;
	private NavigateTabCallback callback  ;
	private String[] titles;
	private String[] urls;

	public NavigateTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NavigateTabView(Context context) {
		this(context, null);
	}
	
	/**
	 * The constructors inflate nothing, so this must run before setData, or setData's findViewById
	 * calls find no views.
	 */
	public void initView(){
		setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_main));
		LayoutInflater.from(getContext()).inflate(R.layout.navi_tab_view, this);
	}
	
	private void bindGroup(ViewGroup not, List<String> titles, List<String> urls){
		
		for(int i=0;i<not.getChildCount();i++){
			TextView iv = (TextView)( not.getChildAt(i));
			iv.setText(titles.get(i));
			iv.setOnClickListener(new NavigateItemClickListener(this, titles.get(i), urls.get(i)));
		}
	}
	
	private void bindGroups(List<ViewGroup> all){
		List<String> titles = new ArrayList<String>();
		List<String> urls = new ArrayList<String>();
		// Worked example with 3 items per group: group 0 takes indexes 0–2, group 1 takes 3–5 and
		// group 2 takes 6–8, so both arrays need at least 9 entries.
		for(int i = 0, currentIndex = 0;i<all.size();i++){
			// Reusing the two lists is fine because each listener is given the string values, not
			// the lists.
			titles.clear();
			urls.clear();
			for(int j = 0; j < itemsPerGroup;j++){
				titles.add(this.titles[currentIndex + j ]);
				urls.add(this.urls[currentIndex + j ]);
			}
			currentIndex += itemsPerGroup;
			bindGroup(all.get(i),titles,urls);
		}
	}

	public void setData(NavigateTabCallback cb, String[] titles, String[] urls, int titleId, int iconId) {
		callback  = cb;
		this.titles = titles;
		this.urls = urls;
		ImageView iv = (ImageView)findViewById(R.id.classIcon);
		TextView classNameView = (TextView)findViewById(R.id.title) ;
		iv.setImageResource(iconId);
		classNameView.setText(getResources().getString(titleId));
		ViewGroup not1= (ViewGroup)findViewById(R.id.not1);
		ViewGroup not2= (ViewGroup)findViewById(R.id.not2);
		ViewGroup not3= (ViewGroup)findViewById(R.id.not3);
		List<ViewGroup> groups = new ArrayList<>();
		groups.add(not1);
		groups.add(not2);
		groups.add(not3);
		bindGroups(groups);
	}
}
