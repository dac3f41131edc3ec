/*
 * Holds the map markers and one balloon view that all of them share. addOverlay and clear change
 * the marker list and then call populate, so the base ItemizedOverlay reads it again through size
 * and createItem. onTap inflates the balloon on the first tap and adds it to the MapView. On every
 * tap it refills the balloon's title and snippet and points its click at DetailEventActivity with
 * ids.get(index). Markers and ids are paired only by position, so receive must get ids in the
 * order the markers were added.
 */
package com.ralvetro.iloverimini;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of the map. Marker i belongs to the event id at position i of the list given to
 * receive; tapping a marker shows its balloon, tapping the balloon opens the event's detail.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	/**
	 * Replaced as a whole by receive, which keeps the caller's list rather than copying it.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private MapView mapView;
	private View balloonView;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	public void receive(ArrayList<String> ids) {
		this.ids = ids;
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		// populate must follow every change to m_overlays so that size and createItem are read
		// again.
		populate();
	}

	public void clear() {
		m_overlays.clear();
		populate();
		// Hiding the balloon keeps it from showing a marker that has been removed.
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}

	//mostriamo il balloon del marker toccato
	@Override
	protected boolean onTap(final int index) {
		final Context context = mapView.getContext();
		// Created on the first tap only and reused afterwards.
		if (balloonView == null) {
			balloonView = LayoutInflater.from(context).inflate(R.layout.balloon_overlay, mapView, false);
			mapView.addView(balloonView);
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
		}
		OverlayItem item = getItem(index);
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(Html.fromHtml(item.getSnippet()));
		// The listener is replaced on each tap so the balloon opens the event of the marker tapped
		// last.
		balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailEventActivity.class);
				intent.putExtra("id_event", ids.get(index));
				context.startActivity(intent);
			}
		});
		balloonView.setVisibility(View.VISIBLE);
		// Returning true marks the tap as handled.
		return true;
	}
}
