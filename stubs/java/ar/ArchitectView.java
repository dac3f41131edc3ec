// Stand-in for the augmented-reality camera view (a device and a renderer, not rebuilt): a plain
// view, inflatable from a layout, that holds the points it is given and reports a tap on one.
package ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ArchitectView extends View {

	public interface OnPointClickListener {
		void onPointClick(String id);
	}

	public static class Point {
		public final String id, title;
		public final double latitude, longitude;
		public final int marker;

		Point(String id, String title, double latitude, double longitude, int marker) {
			this.id = id;
			this.title = title;
			this.latitude = latitude;
			this.longitude = longitude;
			this.marker = marker;
		}
	}

	private final List<Point> points = new ArrayList<Point>();
	private OnPointClickListener listener;

	public ArchitectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPoint(String id, String title, double latitude, double longitude, int marker) {
		points.add(new Point(id, title, latitude, longitude, marker));
	}

	public List<Point> getPoints() {
		return points;
	}

	public void setOnPointClickListener(OnPointClickListener listener) {
		this.listener = listener;
	}

	/** What the camera view does when the user touches the point at this index. */
	public void tap(int index) {
		if (listener != null) {
			listener.onPointClick(points.get(index).id);
		}
	}
}
