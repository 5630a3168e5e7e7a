package im.csq.app.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.csq.app.view.swipe.SwipeLayout;
import im.csq.app.view.swipe.interfaces.SwipeAdapterInterface;

/**
 * Adapter for rows holding a SwipeLayout: generateView builds a new row, fillValues binds it.
 * A recycled row is closed before it shows another item.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, v);
		return v;
	}
}
